/*
 * Builds the common header map sent with every service call, with Basic credentials picked from
 * the current baseURL. Callers pass the result as the @HeaderMap of a WebServiceAPI method.
 */
package fr.braleno.common.webServices

import okhttp3.Credentials

/**
 * Service parameters config file.
 */
class ServiceConfig {

  companion object {
    /**
     * Production baseURL.
     */
    var baseURL = "https://api.racing-data.example/turf/"

    private const val DAS_SERVER_STAGING_LOGIN = "STAGING_LOGIN_PLACEHOLDER"
    private const val DAS_SERVER_STAGING_PASSWORD = "STAGING_PASSWORD_PLACEHOLDER"
    private const val DAS_SERVER_LOGIN = "SERVER_LOGIN_PLACEHOLDER"
    private const val DAS_SERVER_PASSWORD = "SERVER_PASSWORD_PLACEHOLDER"
    private const val APPLICATION_ID = "APPLICATION_ID_PLACEHOLDER"
    private const val LANGUAGE_CODE = "fr-fr"

    /**
     * Get the service headers.
     */
    fun getHeaders(date: String? = null): Map<String, String> {
      // A new map is built on each call, so a caller can change the returned map without affecting
      // other requests.
      val headers: MutableMap<String, String> = HashMap()

      // The check runs on every call: any baseURL containing "staging" selects the staging pair.
      // Changing baseURL before calling therefore switches the credentials.
      headers["Authorization"] = if (baseURL.contains("staging")) {
        Credentials.basic(DAS_SERVER_STAGING_LOGIN, DAS_SERVER_STAGING_PASSWORD)
      } else {
        Credentials.basic(DAS_SERVER_LOGIN, DAS_SERVER_PASSWORD)
      }
      headers["Accept"] = "application/json"
      headers["Content-Type"] = "application/json"
      // With the default null, no "date-to" header is sent.
      if (date != null) {
        headers["date-to"] = date
      }
      headers["X-Application-ID"] = APPLICATION_ID
      headers["Accept-Language"] = LANGUAGE_CODE

      return headers
    }
  }
}
