/*
 * Exposes ApiHelper's account, profile and user-interaction calls as UseCaseResult values. Calls
 * whose reply carries data go through safeFlowCall. Calls that only succeed or fail go through
 * safeFlowVoid and yield Unit. signup and reportPhoto are suspend functions that catch ErrorModel
 * themselves. The class holds no state beyond the injected ApiHelper, so the methods can be called
 * in any order.
 */
package ru.renvatra.reload.networking.repositories

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

import ru.renvatra.reload.login.RegistrationData
import ru.renvatra.reload.login.UserData
import ru.renvatra.reload.login.UserLocation
import ru.renvatra.reload.networking.ApiHelper
import ru.renvatra.reload.networking.ErrorModel
import ru.renvatra.reload.networking.toError
import ru.renvatra.reload.profile.Profile
import ru.renvatra.reload.profile.SympathyResponse
import ru.renvatra.reload.utils.extensions.UseCaseResult
import ru.renvatra.reload.utils.extensions.safeFlowCall
import ru.renvatra.reload.utils.extensions.safeFlowVoid

class UserRepository @Inject constructor(private val apiHelper: ApiHelper) {

    fun login(email: String, password: String): Flow<UseCaseResult<UserData>> {
        return apiHelper.login(email, password).safeFlowCall()
    }

    fun countries(): Flow<UseCaseResult<List<UserLocation>>> {
        return apiHelper.countries().safeFlowCall()
    }

    fun regions(country: Int): Flow<UseCaseResult<List<UserLocation>>> {
        return apiHelper.regions(country).safeFlowCall()
    }

    fun towns(region: Int): Flow<UseCaseResult<List<UserLocation>>> {
        return apiHelper.towns(region).safeFlowCall()
    }

    /**
     * Unlike the Flow methods, this uses the ApiHelper result directly, and its response field
     * becomes the Success value. Only an ErrorModel is turned into Error; any other exception
     * propagates to the caller.
     */
    suspend fun signup(name: String?, town: String?, email: String?, password: String?, day: Int, month: Int, year: Int, gender: String?): UseCaseResult<RegistrationData> {
        return try {
            val response = apiHelper.signup(name, town, email, password, day, month, year, gender)
            UseCaseResult.Success(response.response)
        } catch (exception: ErrorModel) {
            UseCaseResult.Error(exception.toError())
        }
    }

    fun getProfile(id: Int): Flow<UseCaseResult<Profile>> {
        return apiHelper.getProfile(id).safeFlowCall()
    }

    /**
     * The result type is Unit through safeFlowVoid, so anything the server sends back is not
     * passed on, and callers learn only whether the save succeeded.
     */
    fun saveProfile(birthday: String?, searchMan: Boolean, searchWoman: Boolean, purposes: String): Flow<UseCaseResult<Unit>> {
        return apiHelper.saveProfile(birthday, searchMan, searchWoman, purposes).safeFlowVoid()
    }

    fun changePassword(oldPassword: String, newPassword: String): Flow<UseCaseResult<Unit>> {
        return apiHelper.changePassword(oldPassword, newPassword).safeFlowVoid()
    }

    /**
     * Unlike the neighbouring per-user actions, this one keeps the server's reply and delivers it
     * as a SympathyResponse through safeFlowCall.
     */
    fun sendSympathy(id: Int): Flow<UseCaseResult<SympathyResponse>> {
        return apiHelper.sendSympathy(id).safeFlowCall()
    }

    fun reportAbuse(id: Int): Flow<UseCaseResult<Unit>> {
        return apiHelper.reportAbuse(id).safeFlowVoid()
    }

    fun blockUser(id: Int, block: Boolean): Flow<UseCaseResult<Unit>> {
        return apiHelper.blockUser(id, block).safeFlowVoid()
    }

    fun favorites(id: Int, add: Boolean): Flow<UseCaseResult<Unit>> {
        return apiHelper.favorites(id, add).safeFlowVoid()
    }

    fun getTwoMinuteVip(id: Int): Flow<UseCaseResult<Unit>> {
        return apiHelper.getTwoMinuteVip(id).safeFlowVoid()
    }

    fun getCoinsVip(id: Int): Flow<UseCaseResult<Unit>> {
        return apiHelper.getCoinsVip(id).safeFlowVoid()
    }

    /**
     * The ApiHelper result is discarded, so Success(Unit) means only that no ErrorModel was
     * thrown. An ErrorModel becomes Error via toError, and any other exception escapes this
     * method.
     */
    suspend fun reportPhoto(userId: Long, secret: String?, id: String?, photoSecret: String?): UseCaseResult<Unit> {
        return try {
            apiHelper.reportPhoto(userId, secret, id, photoSecret)
            UseCaseResult.Success(Unit)
        } catch (exception: ErrorModel) {
            UseCaseResult.Error(exception.toError())
        }
    }
}
