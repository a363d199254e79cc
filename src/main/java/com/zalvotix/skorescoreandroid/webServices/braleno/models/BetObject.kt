/*
 * Groups a bet's type, subtype, combination and report header with one odds slot per bookmaker,
 * each null until set.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.models

class BetObject(
  var betType: BetType?,
  var betSubType: String?,
  var combination: String?,
  var reportHeader: ReportHeader?
) {

  var oddBetclic: Double? = null

  var oddZeturf: Double? = null

  var oddPmu: Double? = null

  var oddPmuFr: Double? = null
}
