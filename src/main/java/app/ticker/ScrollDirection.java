/*
 * Preferred ticker scroll way; ANY takes the shorter path around the list.
 */
package app.ticker;

public enum ScrollDirection {
    ANY,
    UP,
    DOWN
}
