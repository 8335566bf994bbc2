/*
 * Wraps ApiHelper's search-related calls so that callers get UseCaseResult values instead of raw
 * responses. The location lookups chain by id: a country id selects regions, and a region id
 * selects towns. Search is offered two ways: as a direct suspend call that returns one result, and
 * as a Flow built by safeFlowCall.
 */
package ru.renvatra.reload.networking.repositories

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

import retrofit2.await

import ru.renvatra.reload.login.UserLocation
import ru.renvatra.reload.networking.ApiHelper
import ru.renvatra.reload.networking.ErrorModel
import ru.renvatra.reload.networking.toError
import ru.renvatra.reload.search.SearchResponse
import ru.renvatra.reload.utils.extensions.UseCaseResult
import ru.renvatra.reload.utils.extensions.safeFlowCall

class SearchRepository @Inject constructor(private val apiHelper: ApiHelper) {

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
     * Suspends on Retrofit's await until the call finishes, then unwraps the body's response field
     * into Success. Only an ErrorModel is mapped to Error through toError; any other exception
     * thrown by the call or by await goes uncaught here and reaches the caller.
     */
    suspend fun searchUseCase(country: Int, region: Int, town: Int, purpose: Int, startAge: Int, endAge: Int, status: String?, page: Int): UseCaseResult<SearchResponse> {
        return try {
            val call = apiHelper.search(country, region, town, purpose, startAge, endAge, status, page)
            UseCaseResult.Success(call.await().response)
        } catch (exception: ErrorModel) {
            UseCaseResult.Error(exception.toError())
        }
    }

    /**
     * Same query as searchUseCase, delivered as a Flow via safeFlowCall.
     */
    suspend fun search(country: Int, region: Int, town: Int, purpose: Int, startAge: Int, endAge: Int, status: String?, page: Int): Flow<UseCaseResult<SearchResponse>> {
        return apiHelper.search(country, region, town, purpose, startAge, endAge, status, page).safeFlowCall()
    }

}
