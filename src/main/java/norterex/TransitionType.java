/*
 * Actions a transition can perform; toString returns the same spelling as each constant's name.
 */
package norterex;

public enum TransitionType {
    setInProgress("setInProgress"),
    resolve("resolve"),
    close("close");

    private final String name;

    TransitionType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
