/*
 * Handles the reply to a request for a chat photo's full-size URL and routes each outcome to the
 * screen or the conversation view model. A usable body becomes a one-item PhotoModel list handed
 * to RenvatraFragmentController's slider screen. HTTP failures are reported through the view
 * model, as a localized event for 404 or as an ErrorModel otherwise.
 */
package ru.renvatra.reload.jetChat

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.renvatra.reload.App
import ru.renvatra.reload.R
import ru.renvatra.reload.models.PhotoModel
import ru.renvatra.reload.models.dto.ChatGetFullPhotoUrlDto
import ru.renvatra.reload.networking.ErrorModel
import ru.renvatra.reload.networking.toError
import ru.renvatra.reload.utils.RenvatraFragmentController

/**
 * Opens the full-size photo on success, reports a removed photo on 404, and reports other error
 * statuses and transport failures as errors.
 */
class FullChatPhotoCallback(private val photoId: String,
                            private val photoSecret: String,
                            private val isMine: Boolean,
                            private val viewModel: ConversationViewModel
) : Callback<ChatGetFullPhotoUrlDto> {

   override fun onResponse(call: Call<ChatGetFullPhotoUrlDto>, response: Response<ChatGetFullPhotoUrlDto>) {
       if (response.isSuccessful) {
           // A successful response with no body opens nothing and reports nothing.
           if (response.body() != null) {
               val dto = response.body()!!
               val list = ArrayList<PhotoModel>(1)

               // The id and secret come from the constructor, not the response; claim becomes a
               // flag, so claim 0 gives false and claim 2 gives true.
               list.add(PhotoModel(dto.src,
                       true,
                       dto.claim > 0,
                       photoId,
                       photoSecret
               ))
               // Passing !isMine means the flag is true only for photos the current user did not
               // send.
               RenvatraFragmentController.getInstance().openPhotoSliderScreen(list, !isMine)
           }
       } else {
           if (response.code() == 404) {
               viewModel.appendEvent(App.getInstance().getString(R.string.chat_send_message_photo_removed))
           } else {
               viewModel.appendError(response.toError())
           }
       }
   }

   /**
    * Retrofit calls this for transport or conversion failures, not for HTTP error statuses, so the
    * throwable's localized message is the only error text.
    */
   override fun onFailure(call: Call<ChatGetFullPhotoUrlDto>, t: Throwable) {
       viewModel.appendError(
               ErrorModel.Http.Custom(message = t.localizedMessage)
       )
   }
}
