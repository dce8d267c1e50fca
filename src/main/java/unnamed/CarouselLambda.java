/*
 * A one-argument function object with two float scales and a payload. Kinds 0 and 1 pass the
 * scales, an Arrangement payload and a keyline scope to one of two keyline helpers. The State
 * constructor fixes kind 2, which drives a graphics layer from the state's numeric value.
 */
package unnamed;

import androidx.compose.material3.carousel.Arrangement;
import androidx.compose.material3.carousel.KeylineListScope;
import androidx.compose.material3.carousel.KeylinesKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.GraphicsLayerScope;

public final class CarouselLambda implements ro {
    public final int kind;
    /**
     * Holds an Arrangement for kinds 0 and 1 and a State for kind 2, so its type depends on which
     * constructor ran.
     */
    public final Object progress;
    public final float offsetScale;
    public final float sizeScale;

    /**
     * Always sets kind 2, so this instance only ever takes the graphics-layer branch.
     */
    public CarouselLambda(float offsetScale, float sizeScale, State state) {
        this.kind = 2;
        this.offsetScale = offsetScale;
        this.sizeScale = sizeScale;
        this.progress = state;
    }

    /**
     * The kind passed here should be 0 or 1; any other value reaches the layer branch and fails
     * casting the Arrangement to State.
     */
    public CarouselLambda(float offsetScale, Arrangement arrangement, float sizeScale, int kind) {
        this.kind = kind;
        this.offsetScale = offsetScale;
        this.progress = arrangement;
        this.sizeScale = sizeScale;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Object payload = this.progress;
        float sizeScale = this.sizeScale;
        float offsetScale = this.offsetScale;
        switch (kind) {
            case 0:
                return KeylinesKt.a(offsetScale, (Arrangement) payload, sizeScale, (KeylineListScope) obj);
            case 1:
                return KeylinesKt.b(offsetScale, (Arrangement) payload, sizeScale, (KeylineListScope) obj);
            default:
                // Moves, shrinks, turns and fades the layer as the progress value rises
                ((GraphicsLayerScope) obj).setTranslationX(((Number) ((State) payload).getValue()).floatValue() * (offsetScale * 0.42f));
                // Worked case with progress p = 0.5, offsetScale 100 and sizeScale 200:
                // translationX = 0.5 × 42 = 21, translationY = 200 × 0.42 × 0.25 = 21, scale =
                // 0.5, rotation = 60 degrees, alpha = 1 − 0.25 = 0.75. Both translationY and alpha
                // use p squared.
                float progressValue = ((Number) ((State) payload).getValue()).floatValue();
                ((GraphicsLayerScope) obj).setTranslationY(sizeScale * 0.42f * (((Number) ((State) payload).getValue()).floatValue() * progressValue));
                ((GraphicsLayerScope) obj).setScaleX(1.0f - ((Number) ((State) payload).getValue()).floatValue());
                ((GraphicsLayerScope) obj).setScaleY(1.0f - ((Number) ((State) payload).getValue()).floatValue());
                ((GraphicsLayerScope) obj).setRotationZ(((Number) ((State) payload).getValue()).floatValue() * 120.0f);
                float alphaProgress = ((Number) ((State) payload).getValue()).floatValue();
                ((GraphicsLayerScope) obj).setAlpha(1.0f - ((Number) ((State) payload).getValue()).floatValue() * alphaProgress);
                return gp0.a;
        }
    }
}
