/*
 * Groups favourite meetings, races and quinte entries as separate nullable lists.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

class Favorites {

  var meeting: List<MeetingFav>? = null

  var race: List<RaceFav>? = null

  var quinte: List<QuinteFav>? = null
}
