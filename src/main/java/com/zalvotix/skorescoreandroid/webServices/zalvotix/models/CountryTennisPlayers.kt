/*
 * Holds a country's name, image string and numeric id.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

class CountryTennisPlayers(val country: String, val countryImage: String, val countryId:Int)
