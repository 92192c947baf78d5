/*
 * Holds one LayoutBehavior, fixed at construction because the field is final.
 */
package unnamed;

public class BehaviorHolder {

    public final LayoutBehavior behavior;

    public BehaviorHolder(LayoutBehavior behavior) {
        this.behavior = behavior;
    }

}
