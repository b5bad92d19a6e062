/*
 * Loading dialog that plays a frame animation in an image and, when its text has more than three
 * characters, makes the last three bounce in a wave. The content is built in onCreate, the frames
 * start again on each onStart, and dismissing the dialog stops them.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.bravevel.R;

import net.frakbot.jumpingbeans.JumpingBeans;

public class PromotionRedLoadingDialog extends Dialog {
    private Context context;

    private ImageView layout_promotion_red_loading_img;

    private AnimationDrawable animationDrawable;

    private TextView layout_promotion_red_loading_text;

    public PromotionRedLoadingDialog(Context context) {
        // The dialog_theme style sets the dialog window's appearance.
        super(context, R.style.dialog_theme);// 对话框主题样式
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // animationDrawable stays null until onCreate has run init, so the check guards an early
        // start; on later shows it starts the frames again after dismiss stopped them.
        if (animationDrawable != null) animationDrawable.start();
    }


    /**
     * Called from onCreate. It inflates the content, starts the frames and, for text longer than
     * three characters, makes the range from length minus 3 to length jump in a 1000 ms wave; for
     * example, a 10-character text gives the range 7 to 10, its last three characters.
     */
    public void init(){

        // 加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_promotion_red_dialog, null);
        // The view was inflated with no parent, so setContentView supplies the window as its
        // parent.
        setContentView(view);

        layout_promotion_red_loading_img = (ImageView) view.findViewById(R.id.layout_promotion_red_loading_img);
        layout_promotion_red_loading_text = (TextView) view.findViewById(R.id.layout_promotion_red_loading_text);

        // 窗口属性
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setAttributes(lp);

        // 关闭时停止动画
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the frames whenever the dialog closes; onStart starts them again on the
                // next show.
                animationDrawable.stop();
            }
        });

        // 设置加载动画
        layout_promotion_red_loading_img.setImageResource(R.drawable.red_loading_anim);
        // The drawable set just before must be an animation-list, otherwise this cast throws
        // ClassCastException.
        animationDrawable = ((AnimationDrawable) layout_promotion_red_loading_img.getDrawable());
        animationDrawable.start();

        // 文字动画
        if(layout_promotion_red_loading_text.getText() != null && layout_promotion_red_loading_text.getText().length() > 3)
            JumpingBeans.with(layout_promotion_red_loading_text)
                    .makeTextJump(layout_promotion_red_loading_text.getText().length() - 3, layout_promotion_red_loading_text.getText().length())
                    .setIsWave(true)
                    .setLoopDuration(1000)
                    .build();

    }

}
