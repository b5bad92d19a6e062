// Stand-in for JumpingBeans (net.frakbot.jumpingbeans.JumpingBeans): makes a range of a TextView's characters hop,
// one after another when wave is on, with a span per character moved by a repeating ValueAnimator. The animators
// stop when the view is detached.
package net.frakbot.jumpingbeans;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Gives each character from startPos to endPos a baseline-shifting span, driven by an endlessly
 * repeating 0-to-1 animator lasting loopDuration ms. In the first half of each loop the shift is
 * -height·sin(2πt), where height is a quarter of the text size; in the second half it is 0. With
 * wave, character i starts loopDuration/(2·count)·i ms late, integer-divided, so 1300 ms over 5
 * characters gives 130 ms steps. Detaching the view cancels every animator.
 */
public final class JumpingBeans {

    private final ValueAnimator[] animators;

    private JumpingBeans(ValueAnimator[] animators) {
        this.animators = animators;
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public static final class Builder {

        private final TextView textView;
        private int startPos;
        private int endPos;
        private boolean wave = true;
        private int loopDuration = 1300;

        Builder(TextView textView) {
            this.textView = textView;
            this.endPos = textView.getText().length();
        }

        public Builder makeTextJump(int startPos, int endPos) {
            this.startPos = startPos;
            this.endPos = endPos;
            return this;
        }

        public Builder setIsWave(boolean wave) {
            this.wave = wave;
            return this;
        }

        public Builder setLoopDuration(int loopDuration) {
            this.loopDuration = loopDuration;
            return this;
        }

        public JumpingBeans build() {
            SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
            int count = endPos - startPos;
            final ValueAnimator[] animators = new ValueAnimator[count];
            final float height = textView.getTextSize() / 4;
            for (int i = 0; i < count; i++) {
                final JumpSpan span = new JumpSpan();
                text.setSpan(span, startPos + i, startPos + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(loopDuration);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                if (wave) {
                    animator.setStartDelay((long) loopDuration / (2 * count) * i);
                }
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float t = (Float) animation.getAnimatedValue();
                        span.shift = t < 0.5f ? (int) (-height * Math.sin(t * 2 * Math.PI)) : 0;
                        textView.invalidate();
                    }
                });
                animators[i] = animator;
            }
            textView.setText(text);
            textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    for (ValueAnimator animator : animators) {
                        animator.cancel();
                    }
                }
            });
            for (ValueAnimator animator : animators) {
                animator.start();
            }
            return new JumpingBeans(animators);
        }
    }

    private static final class JumpSpan extends MetricAffectingSpan {

        int shift;

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.baselineShift += shift;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.baselineShift += shift;
        }
    }
}
