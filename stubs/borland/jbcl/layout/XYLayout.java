// Stand-in for JBuilder's layout library, which no registry serves. Places each component at the
// x, y, width and height of its XYConstraints; a width or height that is not positive means the
// component's preferred one. The layout's own preferred size is the width and height set.
package borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2 {

    private int width, height;
    private final Map<Component, XYConstraints> places = new HashMap<>();

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void addLayoutComponent(Component component, Object constraints) {
        places.put(component, (XYConstraints) constraints);
    }

    public void addLayoutComponent(String name, Component component) {
    }

    public void removeLayoutComponent(Component component) {
        places.remove(component);
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        for (Component component : parent.getComponents()) {
            XYConstraints place = places.get(component);
            if (place == null) continue;
            Dimension preferred = component.getPreferredSize();
            component.setBounds(insets.left + place.x, insets.top + place.y,
                    place.width > 0 ? place.width : preferred.width,
                    place.height > 0 ? place.height : preferred.height);
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        return new Dimension(width, height);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container parent) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container parent) {
        return 0.5f;
    }

    public void invalidateLayout(Container parent) {
    }
}
