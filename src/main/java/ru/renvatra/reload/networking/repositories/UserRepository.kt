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

/**
 * Exposes ApiHelper user endpoints as UseCaseResult values, either as a Flow or from a suspend
 * call.
 */
class UserRepository @Inject constructor(private val apiHelper: ApiHelper) {

    fun login(email: String, password: String): Flow<UseCaseResult<UserData>> {
        val body = apiHelper.login(email, password)
        return body.safeFlowCall()
    }

    fun countries(): Flow<UseCaseResult<List<UserLocation>>> {
        val body = apiHelper.countries()
        return body.safeFlowCall()
    }

    fun regions(country: Int): Flow<UseCaseResult<List<UserLocation>>> {
        val body = apiHelper.regions(country)
        return body.safeFlowCall()
    }

    fun towns(region: Int): Flow<UseCaseResult<List<UserLocation>>> {
        val body = apiHelper.towns(region)
        return body.safeFlowCall()
    }

    /**
     * Only ErrorModel is mapped to UseCaseResult.Error; any other exception escapes. The nullable
     * fields and date parts go to apiHelper.signup unchanged, with no checks here.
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
        val body = apiHelper.getProfile(id)
        return body.safeFlowCall()
    }

    fun saveProfile(birthday: String?, searchMan: Boolean, searchWoman: Boolean, purposes: String): Flow<UseCaseResult<Unit>> {
        val body = apiHelper.saveProfile(birthday, searchMan, searchWoman, purposes)
        return body.safeFlowVoid()
    }

    fun changePassword(oldPassword: String, newPassword: String): Flow<UseCaseResult<Unit>> {
        val body = apiHelper.changePassword(oldPassword, newPassword)
        return body.safeFlowVoid()
    }

    fun sendSympathy(id: Int): Flow<UseCaseResult<SympathyResponse>> {
        val body = apiHelper.sendSympathy(id)
        return body.safeFlowCall()
    }

    /**
     * Endpoints without a payload go through safeFlowVoid, so a result carries Unit.
     */
    fun reportAbuse(id: Int): Flow<UseCaseResult<Unit>> {
        val body = apiHelper.reportAbuse(id)
        return body.safeFlowVoid()
    }

    fun blockUser(id: Int, block: Boolean): Flow<UseCaseResult<Unit>> {
        val body = apiHelper.blockUser(id, block)
        return body.safeFlowVoid()
    }

    fun favorites(id: Int, add: Boolean): Flow<UseCaseResult<Unit>> {
        val body = apiHelper.favorites(id, add)
        return body.safeFlowVoid()
    }

    fun getTwoMinuteVip(id: Int): Flow<UseCaseResult<Unit>> {
        val body = apiHelper.getTwoMinuteVip(id)
        return body.safeFlowVoid()
    }

    fun getCoinsVip(id: Int): Flow<UseCaseResult<Unit>> {
        val body = apiHelper.getCoinsVip(id)
        return body.safeFlowVoid()
    }

    /**
     * Whatever apiHelper.reportPhoto returns is discarded; Success means only that no ErrorModel
     * was thrown. Other exceptions reach the caller.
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
