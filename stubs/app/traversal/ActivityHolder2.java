// Stand-in for jsoup's node visitor: called on entering (write) and leaving (writeNode) each node
// of a document tree.
package app.traversal;

import app.markup.Element2;

public interface ActivityHolder2 {
    void write(Element2 element, int depth);

    void writeNode(Element2 node, int depth);
}
