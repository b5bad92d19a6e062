// Stand-in for recyclerview-animators' ScaleInAnimator (jp.wasabeef.recyclerview.animators.ScaleInAnimator):
// the support library's default item animator, whose added items fade in.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class ScaleInAnimator extends DefaultItemAnimator {

    public ScaleInAnimator() {
    }
}
