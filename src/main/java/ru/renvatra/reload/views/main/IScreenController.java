package ru.renvatra.reload.views.main;

/**
 * Интерфейс для работы с Js-методами, вызывающими Android-методы.
 */
public interface IScreenController {

   /**
    * Показ кастомного диалогового окна подтверждения действий пользователя.
    *
    * @param htmlText содержит данные текста и кнопок диалога
    */
   void showConfirmDialog(String htmlText);

   /**
    * Закрытие кастомного диалогового окна подтверждения действий пользователя.
    */
   void hideConfirmDialog();

   /**
    * Загрузка указанной ссылки во внешнем браузере.
    *
    * @param url адрес сайта, который необходимо открыть
    */
   void loadUrl(String url);

   /**
    * Выполняется при успешном выполнении регистрации.
    */
   void successReg();

   /**
    * Вызов нативного тоста.
    *
    * @param jsonString данные тоста
    */
   void makeToast(String jsonString);

   /**
    * Закрытие приложения.
    */
   void closeApp();

   /**
    * Закрытие нативного лоадера.
    */
   void hideLoader();

   /**
    * Получение списка скю продуктов.
    *
    * @param skuString строка со скю
    */
   void getProductList(final String skuString);

   /**
    * Показ нативного уведомления.
    *
    * @param notificationText данные уведомления
    */
   void showNotification(String notificationText);

   /**
    * Воспроизведение звука.
    *
    * @param alias тип воспроизводимого звука
    */
   void playSound(String alias);

   /**
    * Empty in BaseScreenController. A screen answers only if its subclass overrides this.
    */
   void getDeviceInfo(String requestId);

   /**
    * Установка данных пользователя с JS.
    */
   void setUser(String json);


   /**
    * The view id arrives as a plain int. BaseScreenController ignores it.
    */
   void setView(int viewId);

   /**
    * Перерисовываем экран.
    */
   void redraw();

   /**
    * Показываем раздел профиль.
    */
   void showProfile(String json);

   /**
    * Показываем раздел фотки.
    */
   void showPhotos(String json);

   /**
    * Разлогиниться.
    */
   void logout();

   /**
    * Установка меню.
    */
   void setMenu(String json);

   /**
    * Установка верхнего меню.
    */
   void setTopMenu(String json);

   /**
    * Показ мессенджера.
    */
   void showMessenger(String jsonMessages);

   /**
    * Показ гостей.
    */
   void showGuests(String json);

   /**
    * Скрытие чата.
    */
   void hideChat();

   /**
    * Показываем раздел чат.
    */
   void showChat(String json);

   /**
    * Событие веб-сокета.
    */
   void websocketEvent(String json);

   /**
    * Пользователь пишет сообщение.
    */
   void userWriting(long id);

   /**
    * Запрос на обновление списка сообщений.
    */
   void refreshMsgList(long id);

   /**
    * Ответ JS на пинг.
    */
   void jsPong();

   /**
    * Отправка Push токена в JS
    */
   void getNotificationToken();

   /**
    * Pairs with hideLoader. Both are empty in BaseScreenController.
    */
   void showLoader();

   void editPhoto(String jsonString);

   /**
    * Empty in BaseScreenController, like editPhoto.
    */
   void loadPhoto(String jsonString);

   /**
    * Запуск покупки по json с полями orderId и item.
    */
   void makePay(String jsonString);

   /**
    * Opens the address in the in-app viewer screen rather than an external browser. Invalid
    * addresses are only logged.
    */
   void viewUrl(String url);
}
