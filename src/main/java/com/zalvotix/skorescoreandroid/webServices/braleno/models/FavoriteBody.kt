/*
 * Mutable body describing one favourite through its ids, user, race, meeting, type and
 * notification id.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

class FavoriteBody {

  var id: String? = null

  var id_user: String? = null

  var id_race: Long? = null

  var id_meeting: Long? = null

  var type: String? = null

  var id_notif: Int? = null
}
