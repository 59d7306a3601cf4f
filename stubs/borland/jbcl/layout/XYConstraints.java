// Stand-in for JBuilder's layout library, which no registry serves: the place of one component
// in an XYLayout.
package borland.jbcl.layout;

public class XYConstraints {

    int x, y, width, height;

    public XYConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
