/*
 * Fetches bookmakers from the service and reports the outcome through listener callbacks. Each
 * method builds its own Retrofit client from ServiceConfig.baseURL and a lenient Gson instance. It
 * then creates the WebServiceAPI proxy and enqueues the call with ServiceConfig headers. A
 * successful response with a body goes to the listener's success method. An HTTP error status is
 * parsed into a WSError carrying the HTTP code. A transport failure becomes a WSError with only a
 * detail. Nothing is cached between calls, and both methods return before the response arrives.
 */
package fr.braleno.common.webServices.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import fr.braleno.common.webServices.ServiceConfig
import fr.braleno.common.webServices.WebServiceAPI
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Bookmaker
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * BookmakerLoader class.
 */
abstract class BookmakerLoader {

  /**
   * Listener for getting bookmakers.
   */
  interface BookmakersListener {
    /**
     * Success getting bookmakers.
     */
    fun onSuccessBookmakers(bookmakers: List<Bookmaker>)

    /**
     * Error getting bookmakers.
     */
    fun onErrorWSBookmakers(error: WSError)
  }

  /**
   * Listener for getting bookmaker.
   */
  interface BookmakerListener {
    /**
     * Success getting bookmaker.
     */
    fun onSuccessBookmaker(bookmaker: Bookmaker)

    /**
     * Error getting bookmaker.
     */
    fun onErrorWSBookmaker(error: WSError)
  }

  /**
   * The listener interfaces and the static-style loading methods live here, so the abstract class
   * itself is never instantiated.
   */
  companion object {
    private const val TAG = "BookmakerLoader"

    /**
     * Get the list of all bookmakers.
     */
    fun getBookmakers(listener: BookmakersListener) {
      // Lenient Gson accepts slightly malformed JSON. The same instance also parses error bodies
      // below, so both paths use one parser.
      val gson = GsonBuilder().setLenient().create()
      // The client is rebuilt on every call, so a baseURL changed in ServiceConfig is used by the
      // next request.
      val retrofit = Retrofit
        .Builder()
        .baseUrl(ServiceConfig.baseURL)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
      val service = retrofit.create(
        WebServiceAPI::class.java
      )
      val call = service.getBookmakers(
        ServiceConfig.getHeaders()
      )
      // Logs the full resolved URL, for example baseURL followed by "bookmaker".
      Log.d("BRALENO", "url : " + call.request().url())
      // enqueue runs the request asynchronously. Exactly one of onResponse or onFailure is then
      // invoked for this call.
      call.enqueue(object : Callback<List<Bookmaker>> {
        override fun onResponse(
          call: Call<List<Bookmaker>>,
          response: Response<List<Bookmaker>>
        ) {
          // isSuccessful means a 2xx status. Any other status goes to the error branch even if the
          // server sent JSON.
          if (response.isSuccessful) {
            val bookmakers = response.body()
            // If a 2xx response has an empty body, neither listener method is called.
            if (bookmakers != null) {
              listener.onSuccessBookmakers(bookmakers)
            }
          } else {
            // A missing or unparsable error body throws here. It is then logged, reported and
            // passed to the listener as an error carrying the HTTP status.
            try {
              // error case
              val error =
                gson.fromJson(
                  response.errorBody()!!.string(),
                  WSError::class.java
                )
              // The HTTP code overrides any statusCode parsed from the body, so a 404 response
              // yields statusCode 404.
              error.statusCode = response.code()
              listener.onErrorWSBookmakers(error)
            } catch (e: Exception) {
              Log.e("BRALENO", "", e)
              FirebaseCrashlytics.getInstance().recordException(e)
              // The fallback error still carries the HTTP code, with the parse exception text as
              // detail.
              listener.onErrorWSBookmakers(WSError().apply { statusCode = response.code(); detail = e.toString() })
            }
          }
        }

        // Called when no HTTP response was obtained, for example on a network error or timeout.
        override fun onFailure(call: Call<List<Bookmaker>>, t: Throwable) {
          Log.e("BRALENO", "", t)
          FirebaseCrashlytics.getInstance().recordException(t)
          // No HTTP status exists here, so statusCode keeps whatever default WSError gives it.
          listener.onErrorWSBookmakers(WSError().apply { detail = t.toString() })
        }
      })
    }

    /**
     * Retrieve one bookmaker.
     */
    fun getBookmaker(bookmakerId: Int, listener: BookmakerListener) {
      val gson = GsonBuilder().setLenient().create()
      val retrofit = Retrofit
        .Builder()
        .baseUrl(ServiceConfig.baseURL)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
      val service = retrofit.create(
        WebServiceAPI::class.java
      )
      // The Int id is sent as a path segment, so an id of 12 requests "bookmaker/12".
      val call = service.getBookmaker(
        ServiceConfig.getHeaders(),
        bookmakerId.toString()
      )
      Log.d("BRALENO", "url : " + call.request().url())
      call.enqueue(object : Callback<Bookmaker> {
        override fun onResponse(
          call: Call<Bookmaker>,
          response: Response<Bookmaker>
        ) {
          if (response.isSuccessful) {
            val bookmaker = response.body()
            if (bookmaker != null) {
              listener.onSuccessBookmaker(bookmaker)
            }
          } else {
            // A missing or unreadable error body throws, which falls through to the catch and its
            // fallback WSError.
            try {
              // error case
              val error =
                gson.fromJson(
                  response.errorBody()!!.string(),
                  WSError::class.java
                )
              // As in getBookmakers, the HTTP status replaces any parsed statusCode.
              error.statusCode = response.code()
              listener.onErrorWSBookmaker(error)
            } catch (e: Exception) {
              Log.e("BRALENO", "", e)
              FirebaseCrashlytics.getInstance().recordException(e)
              listener.onErrorWSBookmaker(WSError().apply { statusCode = response.code(); detail = e.toString() })
            }
          }
        }

        // Transport failures report only the throwable's text in detail.
        override fun onFailure(call: Call<Bookmaker>, t: Throwable) {
          Log.e("BRALENO", "", t)
          FirebaseCrashlytics.getInstance().recordException(t)
          listener.onErrorWSBookmaker(WSError().apply { detail = t.toString() })
        }
      })
    }
  }
}
