/*
 * Base for the screen controllers that the page's JavaScript calls through IScreenController. It
 * shows dialogs and toasts, opens validated URLs, plays sounds or posts notifications depending on
 * a stored activity state, and runs Google Play in-app purchases. The constructor builds the
 * helpers and starts the BillingClient connection; when setup succeeds, owned in-app purchases are
 * consumed. getProductList must fill details before makePay can launch a billing flow. Play's
 * results arrive in onPurchasesUpdated, which reports them to the server through NetworkManager
 * and consumes the purchased ones. Many interface methods are empty here.
 */
package ru.renvatra.reload.views.main;

import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.validator.routines.UrlValidator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.renvatra.reload.MainActivity;
import ru.renvatra.reload.R;
import ru.renvatra.reload.io.Api;
import ru.renvatra.reload.io.NetworkManager;
import ru.renvatra.reload.models.ToastModel;
import ru.renvatra.reload.utils.RenvatraFragmentController;
import ru.renvatra.reload.utils.MessageDisplayer;
import ru.renvatra.reload.utils.NotificationController;

import timber.log.Timber;

public abstract class BaseScreenController implements IScreenController, PurchasesUpdatedListener {

   final RenvatraFragmentController renvatraFragmentController;
   PhotoController photoController;

   MainActivity mainActivity;
   View layoutView;
   DialogController dialogController;
   SoundController soundController;
   NotificationController notificationController;
   /**
    * Created in bpInitialize with this class as purchase listener; used by every billing call
    * below.
    */
   BillingClient billingClient;
   private String orderId = "";
   /**
    * SKU details from the last successful getProductList; makePay only searches this list, so it
    * launches nothing while the list is empty.
    */
   List<SkuDetails> details = new ArrayList<>();


   public BaseScreenController(View layoutView, MainActivity activity) {
      renvatraFragmentController = RenvatraFragmentController.getInstance();

      this.layoutView = layoutView;
      mainActivity = activity;
      dialogController = new DialogController(layoutView, mainActivity);
      photoController = new PhotoController(mainActivity);
      soundController = SoundController.getSoundController();
      notificationController = new NotificationController(mainActivity.getApplicationContext());
      // Runs last because the billing client is built from mainActivity, which must already be
      // assigned.
      bpInitialize();
   }

   @Override
   public void showConfirmDialog(String htmlText) {
      dialogController.showConfirmDialog(htmlText);
   }

   public void showNetworkErrorDialog(String message) {
      dialogController.showNetworkErrorDialog(message);
   }

   @Override
   public void hideConfirmDialog() {
      dialogController.hideConfirmDialog();
   }

   public void fetchPushNotificationsToken() {
      mainActivity.fetchPushNotificationsToken();
   }

   @Override
   public void loadUrl(String url) {
      // A null activity and an invalid URL both end in the log line only; nothing is thrown to the
      // page.
      if (mainActivity != null && isUrlValid(url)) {
         Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
         mainActivity.startActivity(browserIntent);
      } else {
         Timber.e("Invalid url passed to loadUrl() method: %s", url);
      }
   }

   @Override
   public void successReg() {
      Timber.e("Registration!!!");
   }

   @Override
   public void makeToast(String jsonString) {
      ToastModel toastModel = ToastModel.parseFromJson(jsonString);
      // Only type "simple" becomes a plain toast of the message; every other type is handed over
      // as a complex toast.
      if (toastModel.getType().equals("simple")) {
         showToast(toastModel.getMessage());
      } else {
         renvatraFragmentController.showComplexToast(toastModel);
      }
   }

   @Override
   public void closeApp() {
      // Exits only on the positive button. The negative button has no listener, so it just closes
      // the dialog.
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
      alertDialog.setMessage(R.string.want_exit);
      alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            mainActivity.onSuperBackPressed();
         }
      });

      alertDialog.setNegativeButton(R.string.no, null);
      alertDialog.show();
   }

   public void showToast(String message) {
      MessageDisplayer.showToast(message);
   }

   @Override
   public void playSound(String soundName) {
      // Sounds play only while the stored state is "activity_onResume". A missing key counts as
      // paused.
      SharedPreferences firebaseActivityState = mainActivity.getSharedPreferences("renvatra_firebase", Context.MODE_PRIVATE);
      String firebaseActivityStateText = firebaseActivityState.getString("firebase_activity_state", "activity_onPause");

      if (firebaseActivityStateText.equals("activity_onResume")) {
         soundController.playSound(soundName);
      }
   }

   @Override
   public void viewUrl(String url) {
      if (isUrlValid(url)) {
         renvatraFragmentController.openUrlViewerScreen(url);
      } else {
         Timber.e("Invalid url passed to viewUrl() method: %s", url);
      }
   }

   @Override
   public void showNotification(String notificationText) {
      SharedPreferences firebaseActivityState = mainActivity.getSharedPreferences("renvatra_firebase", Context.MODE_PRIVATE);
      String firebaseActivityStateText = firebaseActivityState.getString("firebase_activity_state", "activity_onPause");

      // The opposite test to playSound: notifications are posted only when the stored state is not
      // "activity_onResume", including when the key is missing. The notification is built
      // asynchronously and posted in the callback.
      if (!firebaseActivityStateText.equals("activity_onResume")) {
         NotificationController.NotificationControllerCallback callback = new NotificationController.NotificationControllerCallback() {
            @Override
            public void notificationCreated(Notification notification) {
               notificationController.showNotification(notification);
            }

         };
         notificationController.createNotificationFromJsonAsync(notificationText, callback);
      }
   }

   @Override
   public void makePay(String jsonString) {
      Gson gson = new Gson();
      // The JSON is read into a raw Map and both fields are cast to String. orderId is overwritten
      // even if no SKU in details matches item, and in that case no billing flow starts.
      Map map = gson.fromJson(jsonString, Map.class);
      orderId = (String) map.get("orderId");
      String product = (String) map.get("item");
      for (SkuDetails el : details) {
         if (el.getSku().equals(product)) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                  .setSkuDetails(el)
                  .setObfuscatedAccountId(orderId)
                  .build();

            billingClient.launchBillingFlow(mainActivity, billingFlowParams);
         }
      }
   }

   /**
    * Two checks are made. The URL constructor throws MalformedURLException for text it cannot
    * parse, and UrlValidator's default rules accept only http, https and ftp URLs.
    */
   protected boolean isUrlValid(String url) {
      try {

         new URL(url);

         UrlValidator urlValidator = new UrlValidator();
         return urlValidator.isValid(url);
      } catch (MalformedURLException e) {
         Timber.e("Invalid url passed to loadUrl() method: %s", url);
         return false;
      }
   }

   public void bpInitialize() {
      // Connection is asynchronous. Only an OK setup result triggers handleNotConsumePurchase, and
      // a disconnection is ignored here.
      billingClient = BillingClient.newBuilder(mainActivity).enablePendingPurchases().setListener(this).build();
      billingClient.startConnection(new BillingClientStateListener() {
         @Override
         public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
               handleNotConsumePurchase();
            }
         }

         @Override
         public void onBillingServiceDisconnected() {
         }
      });
   }

   @Override
   public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
      // Функция вызывается при возврате покупки, из неё отправляем данные на сервер

      int responseCode = billingResult.getResponseCode();
      // One callback serves every report in this call; a server response is ignored and a failure
      // is only printed.
      Callback callback = new Callback<Map<String, String>>() {
         @Override
         public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
         }

         @Override
         public void onFailure(Call<Map<String, String>> call, Throwable t) {
            System.out.println(t);
         }
      };

      // Если покупка проведена, то выполняем следующее:
      if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {


         for (Purchase item : purchases) {

            // Формируем данные по покупке
            Gson gson = new Gson();
            NetworkManager networkManager = NetworkManager.getInstance();
            Map<String, String> mapToSend = new HashMap<>();
            mapToSend.put("orderId", item.getOrderId());
            // payId carries the account id attached in makePay, so the server can match the
            // purchase to the page's order; an empty string is sent when Play returns none.
            if (item.getAccountIdentifiers() != null && item.getAccountIdentifiers().getObfuscatedAccountId() != null)
               mapToSend.put("payId", item.getAccountIdentifiers().getObfuscatedAccountId());
            else
               mapToSend.put("payId", "");
            mapToSend.put("packageName", item.getPackageName());
            // Only the first SKU of the purchase is reported as productId.
            mapToSend.put("productId", item.getSkus().get(0));
            mapToSend.put("purchaseTime", String.valueOf(item.getPurchaseTime()));
            mapToSend.put("purchaseState", String.valueOf(item.getPurchaseState()));
            mapToSend.put("purchaseToken", item.getPurchaseToken());
            mapToSend.put("responseCode", String.valueOf(responseCode));

            // Отправляем данные и вызываем функцию для обработки покупки
            networkManager.sendTransactionDetails(gson.toJson(mapToSend), callback);
            handlePurchase(item);
         }
      } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

         Gson gson = new Gson();
         NetworkManager networkManager = NetworkManager.getInstance();

         // Если список покупок пуст
         if (purchases == null || purchases.isEmpty()) {

            Map<String, String> mapToSend = new HashMap<>();
            mapToSend.put("purchaseState", "-1");
            mapToSend.put("payId", orderId);
            mapToSend.put("responseCode", String.valueOf(responseCode));

            networkManager.sendTransactionDetails(gson.toJson(mapToSend), callback);
            return;
         }

         // Если покупка подтверждена, отправляем данные на сервер
         for (Purchase item : purchases) {
            if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

               Map<String, String> mapToSend = new HashMap<>();
               mapToSend.put("orderId", item.getOrderId());
               if (item.getAccountIdentifiers() != null && item.getAccountIdentifiers().getObfuscatedAccountId() != null)
                  mapToSend.put("payId", item.getAccountIdentifiers().getObfuscatedAccountId());
               else
                  mapToSend.put("payId", "");
               mapToSend.put("packageName", item.getPackageName());
               mapToSend.put("productId", item.getSkus().get(0));
               mapToSend.put("purchaseTime", String.valueOf(item.getPurchaseTime()));
               mapToSend.put("purchaseState", String.valueOf(item.getPurchaseState()));
               mapToSend.put("purchaseToken", item.getPurchaseToken());
               mapToSend.put("responseCode", String.valueOf(responseCode));

               networkManager.sendTransactionDetails(gson.toJson(mapToSend), callback);
               handlePurchase(item);
            }
         }
      } else {

         // Every other response code uses the same empty-list report. Otherwise only
         // UNSPECIFIED_STATE purchases are reported, and nothing is consumed.
         Gson gson = new Gson();
         NetworkManager networkManager = NetworkManager.getInstance();

         // Если список покупок пуст
         if (purchases == null || purchases.isEmpty()) {

            Map<String, String> mapToSend = new HashMap<>();
            mapToSend.put("purchaseState", "-1");
            mapToSend.put("payId", orderId);
            mapToSend.put("responseCode", String.valueOf(responseCode));

            networkManager.sendTransactionDetails(gson.toJson(mapToSend), callback);
            return;
         }

         // Отправляем на сервер данные по покупкам с неопределённым состоянием
         for (Purchase item : purchases) {
            if (item.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {

               Map<String, String> mapToSend = new HashMap<>();
               mapToSend.put("orderId", item.getOrderId());
               if (item.getAccountIdentifiers() != null && item.getAccountIdentifiers().getObfuscatedAccountId() != null)
                  mapToSend.put("payId", item.getAccountIdentifiers().getObfuscatedAccountId());
               else
                  mapToSend.put("payId", "");
               mapToSend.put("packageName", item.getPackageName());
               mapToSend.put("productId", item.getSkus().get(0));
               mapToSend.put("purchaseTime", String.valueOf(item.getPurchaseTime()));
               mapToSend.put("purchaseState", String.valueOf(item.getPurchaseState()));
               mapToSend.put("purchaseToken", item.getPurchaseToken());
               mapToSend.put("responseCode", String.valueOf(responseCode));

               networkManager.sendTransactionDetails(gson.toJson(mapToSend), callback);

            }
         }
      }
   }

   private List<Purchase> listNotPurchased = new ArrayList<>();

   /**
    * Called after each successful billing setup: every owned in-app purchase returned by the query
    * is consumed, and the query's result code is not checked.
    */
   private void handleNotConsumePurchase() {

      if (billingClient == null) return;

      // Проверяем наличие покупок, которые не были поглощены
      billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), (billingResultForItemAlreadyOwned, list) -> {

         for (Purchase purchase : list) {
            handlePurchase(purchase);
         }
      });
   }

   /**
    * Consumption is asynchronous by purchase token and its result is ignored; a consumed item is
    * no longer owned in Play.
    */
   private void handlePurchase(Purchase purchase) {
      // Поглощаем покупку
      ConsumeParams consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.getPurchaseToken())
            .build();

      ConsumeResponseListener listener = (billingResult, purchaseToken) -> {

      };

      billingClient.consumeAsync(consumeParams, listener);
   }


   /**
    * Queries the page's SKU ids (a JSON array) from Play, keeps their details for makePay and
    * answers the page with the products found.
    */
   @Override
   public void getProductList(final String skus) {
      // The argument must be a JSON array of SKU strings.
      List<String> skuList = new Gson().fromJson(skus, new TypeToken<List<String>>() {}.getType());
      SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
      billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
         List<String> products = new ArrayList<>();
         // On failure or a null list, details keeps its previous contents and the page still
         // receives "[]". Two SKUs found give "[json1,json2]" built from each SKU's original JSON.
         if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
            details = skuDetailsList;
            for (SkuDetails sku : skuDetailsList) {
               products.add(sku.getOriginalJson());
            }
         }
         // The joined array goes through Api.javaScriptSendSkuDetails and is loaded via
         // renvatraFragmentController.
         renvatraFragmentController.loadUrl(Api.javaScriptSendSkuDetails("[" + TextUtils.join(",", products) + "]"));
      });
   }

   /**
    * This and the remaining interface methods do nothing in this class.
    */
   @Override
   public void hideLoader() {

   }

   @Override
   public void getDeviceInfo(String requestId) {
   }

   @Override
   public void setUser(String jsonString) {
   }

   @Override
   public void redraw() {
   }

   @Override
   public void showProfile(String jsonString) {
   }

   @Override
   public void showPhotos(String jsonString) {
   }

   @Override
   public void logout() {
   }

   @Override
   public void setMenu(String jsonString) {
   }

   @Override
   public void getNotificationToken() {
   }

   @Override
   public void jsPong() {
   }

   @Override
   public void hideChat() {
   }

   @Override
   public void showChat(String jsonString) {
   }

   @Override
   public void userWriting(long userId) {
   }

   @Override
   public void refreshMsgList(long msgId) {
   }

   @Override
   public void websocketEvent(String jsonObject) {
   }

   @Override
   public void showLoader() {
   }

   @Override
   public void editPhoto(String jsonString) {
   }

   @Override
   public void loadPhoto(String jsonString) {
   }

   @Override
   public void setTopMenu(String jsonString) {
   }

   @Override
   public void setView(int viewId) {
   }

   @Override
   public void showMessenger(String jsonString) {
   }

   @Override
   public void showGuests(String jsonString) {

   }

}
