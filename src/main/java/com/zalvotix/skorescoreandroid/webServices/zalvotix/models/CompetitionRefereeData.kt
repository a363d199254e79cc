/*
 * Immutable competition name plus country name and URL; all three nullable.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

class CompetitionRefereeData(val competitionName: String?, val countryName: String?, val countryUrl: String?)
