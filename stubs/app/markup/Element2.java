// Stand-in for jsoup's node: its name, and the HTML of its opening (writeTo) and closing
// (writeContent) part, through the served jsoup's own element.
package app.markup;

import java.io.IOException;

import org.jsoup.nodes.Element;

public class Element2 {
    public final Element element;

    public Element2(Element element) {
        this.element = element;
    }

    public String getNodeName() {
        return element.nodeName();
    }

    public void writeTo(Appendable out, int depth, OutputSettings settings) throws IOException {
        indent(out, depth, settings);
        out.append('<').append(element.tagName()).append(element.attributes().html()).append('>');
    }

    public void writeContent(Appendable out, int depth, OutputSettings settings) throws IOException {
        if (!element.tag().isSelfClosing()) {
            out.append("</").append(element.tagName()).append('>');
        }
    }

    private static void indent(Appendable out, int depth, OutputSettings settings) throws IOException {
        if (settings != null && settings.prettyPrint && depth > 0) {
            out.append('\n');
            for (int i = 0; i < depth * settings.indentAmount; i++) {
                out.append(' ');
            }
        }
    }
}
