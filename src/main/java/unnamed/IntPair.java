/*
 * Mutable pair of int values, both 0 until set, with plain getters and setters.
 */
package unnamed;

public class IntPair {
    private int first;
    private int second;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
