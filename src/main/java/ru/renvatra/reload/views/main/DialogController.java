/*
 * Shows AlertDialogs whose buttons run JavaScript actions in the WebView bound from the layout.
 * showConfirmDialog parses a dialog description from the page, and showNetworkErrorDialog builds a
 * fixed retry dialog; both go through createConfirmDialog. The last dialog built is kept in
 * alertDialog so hideConfirmDialog can dismiss it.
 */
package ru.renvatra.reload.views.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ru.renvatra.reload.R;
import ru.renvatra.reload.io.Api;
import ru.renvatra.reload.models.ButtonModel;
import ru.renvatra.reload.models.DialogModel;
import ru.renvatra.reload.utils.RenvatraFragmentController;
import ru.renvatra.reload.utils.MessageDisplayer;

public class DialogController {

   /**
    * Bound in the constructor, so the passed view must contain R.id.web_view.
    */
   @BindView(R.id.web_view) WebView webView;

   private Activity context;
   private AlertDialog alertDialog;

   public DialogController(View view, Activity activity) {
      ButterKnife.bind(this, view);
      context = activity;
   }

   public void showConfirmDialog(String htmlText) {
      // Empty or null text is ignored silently; only a parse failure shows a toast.
      if (!TextUtils.isEmpty(htmlText)) {
         DialogModel dialogModel = DialogModel.parseDialogModel(htmlText);
         if (dialogModel != null) {
            alertDialog = createConfirmDialog(context, webView, dialogModel, false);
            // Not cancelable, so the dialog closes only through one of its buttons or
            // hideConfirmDialog.
            alertDialog.setCancelable(false);
            // The dialog is built but not shown while the activity is finishing.
            if (!context.isFinishing()) {
               alertDialog.show();
            }
         } else {
            MessageDisplayer.showToast("Не удалось распарсить диалог");
         }
      }
   }

   public void hideConfirmDialog() {
      // Only the most recently created dialog is reachable here, because each show replaces
      // alertDialog.
      if (alertDialog != null) {
         alertDialog.dismiss();
      }
   }

   public void showNetworkErrorDialog(String message) {
      List<ButtonModel> buttons = new ArrayList<>();
      // The retry button calls reloadPage on the page (the action gets its javascript: prefix
      // like the page's own actions).
      buttons.add(new ButtonModel("Попробовать снова", "bb.reloadPage()"));

      // The message follows the heading after two line breaks.
      String title = "Проблема связи" + "\n\n" + message;

      DialogModel dialogModel = new DialogModel(title, buttons);
      // Passes true so that the retry click reinitialises the WebView before the action runs, and
      // the dialog can be cancelled.
      alertDialog = createConfirmDialog(context, webView, dialogModel, true);
      alertDialog.setCancelable(true);
      if (!context.isFinishing()) {
         alertDialog.show();
      }
   }

   /**
    * Only the first two buttons are used, as positive and negative; with no buttons the dialog
    * shows just its message.
    */
   private AlertDialog createConfirmDialog(Context context, final WebView webView, DialogModel dialogModel, final boolean shouldReinitWebview) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);

      String title = dialogModel.getTitle();
      if (!TextUtils.isEmpty(title)) {
         builder.setMessage(title);
      }

      final List<ButtonModel> buttons = dialogModel.getButtons();
      if (buttons != null && !buttons.isEmpty()) {

         final ButtonModel positiveBtn = buttons.get(0);

         builder.setPositiveButton(positiveBtn.getTitle(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               String action = positiveBtn.getAction();
               if (!TextUtils.isEmpty(action)) {
                  final String javaScript = Api.javaScript(action);
                  // Posting runs the load on the WebView's thread after the click has been
                  // handled; a button with an empty action only closes the dialog.
                  webView.post(new Runnable() {
                     @Override
                     public void run() {
                        // The reinit happens only on the positive button and only when the caller
                        // asked for it.
                        if (shouldReinitWebview) RenvatraFragmentController.getInstance().initWebView();
                        webView.loadUrl(javaScript);
                     }
                  });
               }

            }
         });

         if (buttons.size() > 1) {
            final ButtonModel negativeBtn = buttons.get(1);

            builder.setNegativeButton(negativeBtn.getTitle(), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  String action = negativeBtn.getAction();
                  if (!TextUtils.isEmpty(action)) {
                     final String javaScript = Api.javaScript(action);
                     webView.post(new Runnable() {
                        @Override
                        public void run() {
                           // The negative button never reinitialises the WebView; it only runs its
                           // action.
                           webView.loadUrl(javaScript);
                        }
                     });
                  }

               }
            });
         }
      }

      return builder.create();
   }
}
