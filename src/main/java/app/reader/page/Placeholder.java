/*
 * Empty class with no members, holding no state or behaviour.
 */
package app.reader.page;

public class Placeholder {
    // 占位
}
