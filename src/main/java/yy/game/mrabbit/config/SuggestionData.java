/*
 * Plain mutable holder of four int fields and a label, with no behaviour.
 */
package yy.game.mrabbit.config;

public final class SuggestionData {
    public int level;
    public int count;
    public int size;
    public int id;
    public String label;

}
