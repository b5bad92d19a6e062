/*
 * Builds an ItemBLayout from an attribute set holding only a title, a sub title and the arrow
 * flag, then checks that each value reaches its own view. If the attrs were reordered, a value
 * would land on the wrong view or the arrow would not hide.
 */
package com.bravevel.bravevel.res;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.view.ItemBLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The item views read R.styleable.ItemView by position (ItemBLayout: 5 arrow, 6 title, 7 sub title),
 * so the attrs must keep their declared order.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleableOrderTest {

    @Test
    public void itemViewAttributesArriveAtTheIndicesTheViewsRead() {
        Context context = RuntimeEnvironment.getApplication();
        // The order of these addAttribute calls does not matter; only the styleable's declared
        // order decides the indices.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.item_title, "Wallet")
                .addAttribute(R.attr.item_sub_title, "Balance")
                .addAttribute(R.attr.item_show_arrow, "false")
                .build();

        ItemBLayout item = new ItemBLayout(context, attrs);

        assertEquals("Wallet", ((TextView) item.findViewById(R.id.title)).getText().toString());
        assertEquals("Balance", ((TextView) item.findViewById(R.id.sub_title)).getText().toString());
        // item_show_arrow "false" is expected to make the arrow GONE, not INVISIBLE.
        assertEquals(View.GONE, item.findViewById(R.id.arrow).getVisibility());
    }
}
