package html;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;

/** An element of an HTML page (a page itself is its root), read with jsoup. */
public final class HtmlElement {
    /** How the element's tag lays out: its name, and whether it is a block. */
    public static final class Style {
        public final String name;
        public final boolean block;

        Style(String name, boolean block) {
            this.name = name;
            this.block = block;
        }
    }

    /** Elements found by a selector. */
    public static final class Selection extends ArrayList<HtmlElement> {
        /** The first element found, or null. */
        public HtmlElement first() {
            return isEmpty() ? null : get(0);
        }
    }

    public final Element element;
    public final Style style;

    public HtmlElement(Element element) {
        this.element = element;
        this.style = new Style(element.tagName(), element.isBlock());
    }

    public static HtmlElement parse(String html, String baseUri) {
        return new HtmlElement(Jsoup.parse(html, baseUri));
    }

    /** The elements that a CSS selector such as "#id", ".class" or "tag" finds inside this one. */
    public Selection select(String cssQuery) {
        Selection selection = new Selection();
        Elements found = this.element.select(cssQuery);
        for (Element each : found) {
            selection.add(new HtmlElement(each));
        }
        return selection;
    }

    /** The text of the element and its children, with whitespace normalised. */
    public String text() {
        return this.element.text();
    }
}
