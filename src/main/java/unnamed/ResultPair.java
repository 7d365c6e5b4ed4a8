/*
 * Holds a mutable boolean and a string together, so one call can return both; of is shorthand for
 * the constructor.
 */
package unnamed;

class ResultPair {
    public boolean flag ;
    public String text;

    public ResultPair(boolean flag, String text) {
        this.flag = flag;
        this.text = text;
    }

    public static ResultPair of(boolean flag, String text) {
        return new ResultPair(flag, text);
    }
}
