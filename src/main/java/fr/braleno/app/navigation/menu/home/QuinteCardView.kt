/*
 * Renders one quinte race on a card in one of two styles, Last or Next. Every constructor runs
 * init, which inflates the layout and caches its child views; configure then fills them from a
 * Race and stores that race in mCourseData. Both click handlers read mCourseData, so clicks do
 * nothing until configure has accepted a race. The star click asks UserManager to toggle the
 * quinte subscription and passes this card as the listener, and the success callback redraws the
 * star. The card click also needs the owner to set mFragmentManager before it can open the race
 * details.
 */
package fr.braleno.app.navigation.menu.home

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager

import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError

import fr.braleno.app.R
import fr.braleno.app.manager.UserManager
import fr.braleno.app.navigation.card.race.RaceDetailsFragment
import fr.braleno.app.utils.RecordDialogFragment

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class QuinteCardView : CardView, UserManager.FavoriteListener {

    enum class Quinte {
        Last, Next
    }

    private var mContext: Context? = null
    /**
     * Set only by configure, and only for a race whose id is not 0; while it is null, both click
     * handlers do nothing.
     */
    private var mCourseData: Race? = null
    /**
     * Assigned by the owner of the card; while it is null, a card click is ignored.
     */
    var mFragmentManager: FragmentManager? = null

    private var mTitle: TextView? = null
    private var mFavorite: ImageView? = null
    private var mReunionContainer: LinearLayout? = null
    private var mDate: TextView? = null
    private var mReunionCourse: TextView? = null
    private var mLieu: TextView? = null
    private var mPrixTitle: TextView? = null
    private var mArrivee: TextView? = null
    private var mNbHorses: TextView? = null
    private var mPrix: TextView? = null
    private var mDiscipline: TextView? = null
    private var mDistance: TextView? = null

    /********************
     * INITIALISATION
     */

    constructor(context: Context) : super(context) {
        // Every constructor ends in init, so the child views exist whichever constructor the
        // inflater or the calling code uses.
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        mContext = context
        // Inflating with this as root attaches the layout as children, which is what the
        // findViewById calls below search.
        inflate(context, R.layout.quinte_card_view, this)

        mTitle = findViewById(R.id.quinte_title)
        mFavorite = findViewById(R.id.quinte_favorite)
        mReunionContainer = findViewById(R.id.quinte_reunion_container)
        mDate = findViewById(R.id.quinte_date)
        mReunionCourse = findViewById(R.id.quinte_reunion_course)
        mLieu = findViewById(R.id.quinte_lieu)
        mPrixTitle = findViewById(R.id.quinte_prix)
        mArrivee = findViewById(R.id.quinte_arrivee)
        mNbHorses = findViewById(R.id.quinte_nb_horses_text)
        mPrix = findViewById(R.id.quinte_prix_text)
        mDiscipline = findViewById(R.id.quinte_discipline_text)
        mDistance = findViewById(R.id.quinte_distance_text)

        mFavorite?.setOnClickListener {
            if (mContext != null && mCourseData != null) {
                val userManager = UserManager.instance
                // A null race id is sent as 0. This card is the listener, so the outcome comes
                // back through onSuccessUpdateFavorite or onErrorWSUpdateFavorite.
                userManager.updateQuinteSubscription(mContext!!, mCourseData?.id ?: 0L, this)
            }
        }

        setOnClickListener {
            if (mFragmentManager != null && mCourseData != null) {
                RecordDialogFragment.showFragment(mFragmentManager!!, RaceDetailsFragment.newInstance(mCourseData!!.id ?: 0L))
            }
        }
    }

    /**********************************
     * Success et Erreur sur le favori
     */

    override fun onSuccessUpdateFavorite(isFavorite: Boolean) {
        // Redraws the star from the state the listener reports, not from the state before the
        // click.
        setFavorite(isFavorite)
    }

    override fun onErrorWSUpdateFavorite(error: WSError) {
        // Only logs the error, so the star keeps the icon it showed before the click.
        Log.e("ZALVOTIX", error.detail.toString())
    }

    /**********************************
     * Configuration du composant
     */

    fun configure(raceData: Race, type: Quinte) {
        // Only an id of exactly 0 hides the card; a null id is not equal to 0L, so such a race is
        // still shown.
        if (raceData.id != 0L) {
            mCourseData = raceData
            visibility = View.VISIBLE

            // Quinte
            if (type == Quinte.Last) {
                mTitle?.text = mContext?.getString(R.string.LAST_QUINTE)
                mContext?.let { mReunionContainer?.background = AppCompatResources.getDrawable(it, R.drawable.quinte_last_border) }
                mDate?.setBackgroundColor(Color.parseColor("#9B9B9B"))
                mReunionCourse?.setTextColor(Color.parseColor("#9B9B9B"))
                // The Last style hides the star, so only a Next card can toggle a subscription.
                mFavorite?.visibility = View.GONE
            } else if (type == Quinte.Next) {
                mTitle?.text = mContext?.getString(R.string.NEXT_QUINTE)
                mContext?.let { mReunionContainer?.background = AppCompatResources.getDrawable(it, R.drawable.quinte_next_border) }
                mDate?.setBackgroundColor(Color.parseColor("#73b616"))
                mReunionCourse?.setTextColor(Color.parseColor("#73b616"))
                mFavorite?.visibility = View.VISIBLE
                // When isQuinteSubscribed() is true, the star is full for any race. Otherwise
                // containsRaceId decides, and a null id is looked up as 0.
                setFavorite(if (UserManager.instance.isQuinteSubscribed()) true else UserManager.instance.containsRaceId(raceData.id ?: 0L))
            }

            // Date
            if (raceData.dateTime != null) {
                try {
                    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    val dateObj = format.parse(raceData.dateTime ?: "")
                    // If parse returns null, the current date is formatted instead, and a parse
                    // failure blanks the field. A null dateTime leaves the previous text in place.
                    mDate?.text = SimpleDateFormat("dd/MM", Locale.getDefault()).format(dateObj ?: Date())
                } catch (e: Exception) {
                    Log.e("BRALENO", "", e)
                    mDate?.text = ""
                }
            }

            // Reunion et Course
            var reunionCourse = if (raceData.meeting != null) "R" + raceData.meeting!!.meetingNumber else ""
            // Meeting 3 and race 5 give "R3 C5". Without a meeting the label is " C5", with the
            // leading space kept.
            reunionCourse += " C" + raceData.raceNumber
            mReunionCourse?.text = reunionCourse

            // Lieu & Prix
            if (raceData.meeting != null) {
                // These fields are written only when a value is present, so a reconfigured card
                // keeps the previous race's text where the new race has none.
                mLieu?.text = raceData.meeting!!.raceName
            }
            if (raceData.raceName != null) {
                mPrixTitle?.text = raceData.raceName
            }

            // Arrivee
            if (raceData.ranking != null && raceData.finishState != null
                    && raceData.finishState != "" && (raceData.finishState == Race.RACE_STATE_OFFICIELLE
                    || raceData.finishState == Race.RACE_STATE_PROVISOIRE)) {
                mArrivee?.visibility = View.VISIBLE
                // Writes back into the Race object: a ranking of "4|7|1" becomes "4 - 7 - 1", and
                // the line reads "<state> : 4 - 7 - 1". Calling configure again with the same
                // object changes nothing more, because no "|" remains.
                raceData.ranking = raceData.ranking?.replace("|", " - ")
                mArrivee?.text = raceData.finishState + " : " + raceData.ranking
            } else if (raceData.finishState != null && raceData.finishState != "" && raceData.finishState == Race.RACE_STATE_ANNULEE) {
                mArrivee?.visibility = View.VISIBLE
                mArrivee?.text = raceData.finishState
            } else {
                mArrivee?.visibility = View.GONE
            }

            // Nb Horses & Prix
            if (raceData.horses != null) {
                mNbHorses?.text = raceData.horses!!.size.toString()
            }
            if (raceData.dotation != null) {
                mPrix?.text = raceData.dotation.toString() + " €"
            }

            // Discipline & Distance
            if (raceData.getDisciplineFullName() != "") {
                mDiscipline?.text = raceData.getDisciplineFullName()
            }
            // Always written, unlike the fields above: a distance of 2700 is shown as "2700m".
            mDistance?.text = raceData.distance.toString() + "m"

        } else {
            visibility = View.GONE
        }
    }

    /**
     * Uses the white star drawables, while the rows in RaceAdapter use the plain ones.
     */
    private fun setFavorite(isFavorite: Boolean) {
        if (isFavorite) {
            mFavorite?.setImageResource(R.drawable.star_full_white)
        } else {
            mFavorite?.setImageResource(R.drawable.star_empty_white)
        }
    }
}
