/*
 * Holds the typing indicator row, a text view with a dots animation that is shown or hidden by the
 * model's visibility flag.
 */
package ru.renvatra.reload.chat.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.customs.TextViewWithDotsAnimation;
import ru.renvatra.reload.models.ChatPrintingItemModel;

public class PrintingItemViewHolder extends RecyclerView.ViewHolder
{
    @BindView(R.id.animated_text_view)
    TextViewWithDotsAnimation textViewWithDotsAnimation;

    public PrintingItemViewHolder(View itemView)
    {
        super(itemView);
        // Fills the annotated field through ButterKnife's binding class; without this call,
        // bindModel would hit a null view.
        ButterKnife.bind(this, itemView);
    }

    public void bindModel(ChatPrintingItemModel chatPrintingItemModel)
    {
        if (chatPrintingItemModel.isVisible())
        {
            textViewWithDotsAnimation.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the row's height, so the list does not jump when the indicator
            // hides.
            textViewWithDotsAnimation.setVisibility(View.INVISIBLE);
        }
    }

    public void stopAnimation()
    {
    }

    public void startAnimation()
    {
    }
}
