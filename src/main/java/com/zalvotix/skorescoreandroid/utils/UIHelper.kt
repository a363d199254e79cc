/*
 * Small display helpers: a test for whether every value in a map is null, a density-based
 * dp-to-pixel conversion, and two builders for a competition's display name. The string overload
 * drops a redundant " - " suffix. The CompetitionDetail overload combines the detail name, the
 * competition name and the country name, adding each prefix only when the text does not already
 * contain it.
 */
package com.zalvotix.skorescoreandroid.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

import com.google.common.base.Strings
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.CompetitionDetail

import org.apache.commons.collections4.IterableUtils
import org.apache.commons.collections4.functors.NotNullPredicate

object UIHelper {
    const val DEBUG_SCORES = "DEBUG_SCORES"

    /**
     * Check if all values in map are null or not
     * @return false if one of Map values is not null.
     */
    fun <K, V> hasAllNullValues(map: Map<K, V>): Boolean {
        // An empty map has no value that matches the not-null predicate, so it returns true.
        return !IterableUtils.matchesAny(map.values, NotNullPredicate.notNull<V>())
    }

    fun dpToPx(dp: Float, context: Context): Int {
        return dpToPx(dp, context.resources)
    }

    private fun dpToPx(dp: Float, resources: Resources): Int {
        // applyDimension multiplies dp by the display density and returns a float, and toInt
        // truncates it, so 1dp at density 2.625 gives 2.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
    }

    fun createCompetitionName(competitionName: String): String {
        var competitionNameToDisplay = competitionName
        val parts = competitionName.split(" - ").toTypedArray()
        // A string that splits into exactly two parts, the first containing the second, collapses
        // to the first part: "Premier League - League" becomes "Premier League". Any other number
        // of parts returns the input unchanged.
        if (parts.size == 2 && parts[0].contains(parts[1])) {
            competitionNameToDisplay = parts[0]
        }
        return competitionNameToDisplay
    }

    fun createCompetitionName(competitionDetail: CompetitionDetail): String {
        val detailName = if (Strings.isNullOrEmpty(competitionDetail.name)) "" else competitionDetail.name
        var competitionName : String = ""
        competitionDetail.season?.competition?.let {
            if(!Strings.isNullOrEmpty(it.name)) {
                competitionName = it.name ?: ""
            }
        }
        var competitionCountry : String = ""
        competitionDetail.season?.competition?.country?.let {
            if(!Strings.isNullOrEmpty(it.name)) {
                competitionCountry = it.name ?: ""
            }
        }
        var competitionNameToDisplay = ""
        // With detail "Group A" and competition "Cup" the result is "Cup - Group A". With detail
        // "Cup Final" it stays "Cup Final", because the detail already contains "Cup". With an
        // empty detail the result is "Cup".
        if (Strings.isNullOrEmpty(detailName) && !Strings.isNullOrEmpty(competitionName)) {
            competitionNameToDisplay = competitionName
        } else if ((!Strings.isNullOrEmpty(competitionName) && detailName?.contains(competitionName) == false)) {
            competitionNameToDisplay = "$competitionName - $detailName"
        } else {
            detailName?.let {
                competitionNameToDisplay = it
            }
        }

        // A missing country or flag counts as false, so the prefix below is then added whenever
        // the country name is non-empty.
        val countryIsCompetition = competitionDetail.season?.competition?.country?.isCompetition ?: false

        // The country is prefixed if the name lacks it or the country is not flagged as a
        // competition: country "England" and "Cup - Group A" give "England - Cup - Group A".
        if (!Strings.isNullOrEmpty(competitionCountry) && (!competitionNameToDisplay.contains(competitionCountry) ||  !countryIsCompetition)) {
            competitionNameToDisplay = "$competitionCountry - $competitionNameToDisplay"
        }
        return competitionNameToDisplay
    }
}
