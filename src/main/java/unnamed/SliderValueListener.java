/*
 * Writes each incoming float into valueState unchanged, then passes a converted copy to
 * onValueChange. The copy is rounded to one decimal when selector is 1 and truncated to int
 * otherwise.
 */
package unnamed;

import androidx.compose.runtime.MutableFloatState;

public final class SliderValueListener implements ro {
public final MutableFloatState valueState;
public final ro onValueChange;

    public SliderValueListener(ro callback, MutableFloatState state, int selector) {
            this.selector = selector;
            this.onValueChange = callback;
            this.valueState = state;
        }

        @Override

        public Object invoke(Object value) {
            float dpValue = (Float) value;
            switch (selector){
                // For example, 2.46 gives Math.round(24.6) = 25, then 25 / 10f = 2.5, while the
                // state keeps 2.46.
                case 1:{
                    this.valueState.setFloatValue(dpValue);
                    // Rounded to one decimal place
                    this.onValueChange.invoke(Math.round(dpValue * 10) / 10f );
                    return gp0.a;
                }
                case 0:{
                    this.valueState.setFloatValue(dpValue);
                    // The int cast truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2.
                    this.onValueChange.invoke((int)dpValue);
                    return gp0.a;
                }
                default:{

                    this.valueState.setFloatValue(dpValue);
                    this.onValueChange.invoke((int)dpValue);
                    return gp0.a;
                }
            }
        }

    public final int selector;
}
