/*
 * value() returns the constant's name. With no constants there is no instance to call it on.
 */
package model;

/**
 * Lines shown on the about screen under the version, one per constant. There are no constants,
 * so the screen shows none.
 */
public enum AboutItem {
    ;

    public String value() {
        return name();
    }
}
