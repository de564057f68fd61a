/*
 * Builds a centred message dialog with a confirm and a cancel button on top of BaseDialog.Builder.
 * The init block inflates the layout and looks up the title, both buttons and the divider, so the
 * chained setters can change those views right away. Clicks on either button reach onClick, which
 * passes the built dialog to the registered OnListener. With no listener set, a click does nothing
 * beyond the base handling.
 */
package com.elvonia.winhighly.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.blankj.utilcode.util.ConvertUtils
import com.hjq.shape.view.ShapeButton
import com.elvonia.base.BaseDialog
import com.elvonia.winhighly.R

class DaMiMessageDialog {

    /**
     * Only onConfirm must be implemented, so closing the dialog on confirm is up to the
     * implementer.
     */
    interface OnListener {
        /**
         * 点击确定
         */
        fun onConfirm(dialog: BaseDialog)

        /**
         * 点击取消
         */
        fun onCancel(dialog: BaseDialog) {
            // By default, cancel closes the dialog. An override of onCancel must dismiss the
            // dialog itself if it should close.
            dialog.dismiss()
        }
    }

    class Builder(context: Context?) : BaseDialog.Builder<Builder>(
        context) {
        var tvTitle: TextView
        var btnConfirm: ShapeButton
        var btnCancel: ShapeButton
        var view_line: View
        var mListener: OnListener? = null

        init {
            setContentView(R.layout.dialog_dami_message_dialog)
            setAnimStyle(BaseDialog.ANIM_IOS)
            setGravity(Gravity.CENTER)
            tvTitle = findViewById(com.elvonia.dami.R.id.tv_title)
            btnConfirm = findViewById(R.id.btn_confirm)
            btnCancel = findViewById(R.id.btn_cancel)
            view_line = findViewById(R.id.view_line)
            // Registering this builder for both buttons is what routes their taps into onClick
            // below.
            setOnClickListener(btnCancel, btnConfirm)
        }

        fun setListener(listener: OnListener): Builder {
            mListener = listener
            return this
        }

        fun setTitle(@StringRes id: Int): Builder {
            return setTitle(getString(id))
        }

        fun setTitle(text: String): Builder {
            // An empty title uses INVISIBLE, so the title keeps its space in the layout.
            if (TextUtils.isEmpty(text)) {
                tvTitle.setVisibility(View.INVISIBLE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(text);
            }
            return this;
        }

        fun setCancelText(@StringRes id: Int): Builder {
            return setCancelText(getString(id))
        }

        fun setCancelText(text: String): Builder {
            // Setting the text also makes the button visible. A call after setIsHideCancel(true)
            // shows the cancel button again, but the divider stays hidden.
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(text);
            return this
        }

        fun setConfirmText(@StringRes id: Int): Builder {
            return setConfirmText(getString(id))
        }

        fun setConfirmText(text: String): Builder {
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setText(text);
            return this;
        }

        /**
         * 是否隐藏取消按钮
         */
        fun setIsHideCancel(isHideCancel: Boolean): Builder {
            // Only true has an effect; false leaves the button and the divider as they are.
            if (isHideCancel) {
                btnCancel.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE)
            }
            return this;
        }

        fun setConfirmStyle(): Builder {
            // Turns the confirm button into a white rectangle with a 1 dp black outline and black
            // text.
            btnConfirm.shapeDrawableBuilder.setSolidColor(Color.WHITE).setShape(GradientDrawable.RECTANGLE)
                .setStrokeColor(Color.BLACK).setStrokeWidth(ConvertUtils.dp2px(1f)).intoBackground()
            btnConfirm.setTextColor(Color.BLACK)
            return this;
        }

        fun setCancelStyle(): Builder {
            // Only the fill colour of the cancel button's shape changes, together with its text
            // colour.
            btnCancel.shapeDrawableBuilder.setSolidColor(Color.BLACK).intoBackground();
            btnCancel.setTextColor(Color.WHITE)
            return this;
        }

        override fun onClick(view: View) {
            super.onClick(view)
            // Views are compared by identity with the ones found in init, so only these two
            // buttons trigger callbacks.
            if (view === btnConfirm) {
                if (mListener != null) {
                    mListener!!.onConfirm(getDialog())
                }
            } else if (view === btnCancel) {
                if (mListener != null) {
                    mListener!!.onCancel(getDialog())
                }
            }
        }
    }

}
