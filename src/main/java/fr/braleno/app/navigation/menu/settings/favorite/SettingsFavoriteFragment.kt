/*
 * Shows a full-screen dialog with the user's favourites: a quinté subscription toggle and two tabs
 * that switch between a meetings list and a races list. onViewCreated wires the tab and toggle
 * clicks, then asks FavoriteLoader for the user's favourites and passes itself as the listener.
 * onSuccessFavorites stores each non-null list from the response in the UserManager singleton and
 * refreshes the toggle. It then binds both ListViews to adapters built on those same list objects,
 * so the adapters and UserManager share the data. Errors from either web call are only logged.
 */
package fr.braleno.app.navigation.menu.settings.favorite

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.FavoriteLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Favorites
import com.zalvotix.skorescoreandroid.webServices.braleno.models.MeetingFav
import com.zalvotix.skorescoreandroid.webServices.braleno.models.QuinteFav
import com.zalvotix.skorescoreandroid.webServices.braleno.models.RaceFav
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import fr.braleno.app.R
import fr.braleno.app.manager.UserManager
import fr.braleno.app.utils.CustomDialogFragment
import java.util.ArrayList

class SettingsFavoriteFragment : CustomDialogFragment(), FavoriteLoader.FavoritesListener {

    companion object {
        val TAG: String = SettingsFavoriteFragment::class.java.name
        fun newInstance(): SettingsFavoriteFragment {
            return SettingsFavoriteFragment()
        }
    }

    private var mBack: View? = null
    private var mQuinteContainer: View? = null
    private var mQuinteSwitch: ImageView? = null
    private var mReunionsList: ListView? = null
    private var mRacesList: ListView? = null

    /**
     * Each tab has a title and a selector view. The active tab shows its title at alpha 1 with the
     * selector visible; the other tab shows alpha 0.5 with the selector gone.
     */
    private var mReunionsTitle: TextView? = null
    private var mReunionsSelector: View? = null
    private var mRacesTitle: TextView? = null
    private var mRacesSelector: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.settings_favorite_fragment, container, false)
        mBack = view.findViewById(R.id.settings_favorite_back)
        mReunionsTitle = view.findViewById(R.id.favorite_reunions_title)
        mReunionsSelector = view.findViewById(R.id.favorite_reunions_selector)
        mRacesTitle = view.findViewById(R.id.favorite_courses_title)
        mRacesSelector = view.findViewById(R.id.favorite_courses_selector)
        mQuinteContainer = view.findViewById(R.id.settings_favoite_quinte_container)
        mQuinteSwitch = view.findViewById(R.id.settings_favoite_quinte_toggle)
        mRacesList = view.findViewById(R.id.settings_favorite_races_list)
        mReunionsList = view.findViewById(R.id.settings_favorite_reunions_list)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBack?.setOnClickListener {
            dismiss()
        }

        // Only the races header is dimmed here and its selector hidden; which list is visible at
        // the start is left to the layout.
        mRacesTitle?.alpha = 0.5f
        mRacesSelector?.visibility = View.GONE

        mQuinteContainer?.setOnClickListener {
            // The toggle is sent with 0 as its id. The switch image follows the state given to the
            // success callback rather than being flipped locally, so an error leaves the switch as
            // it was.
            UserManager.instance.updateQuinteSubscription(requireContext(), 0, object : UserManager.FavoriteListener {
                override fun onSuccessUpdateFavorite(isSubscribed: Boolean) {
                    setSwitchQuinte(isSubscribed)
                }
                override fun onErrorWSUpdateFavorite(error: WSError) {
                    Log.e("APP_LOG", error.detail.toString())
                }
            })
        }

        // Each tab click sets all six views, so the result is the same whichever tab was active
        // before.
        mReunionsTitle?.setOnClickListener {
            mReunionsTitle?.alpha = 1f
            mReunionsSelector?.visibility = View.VISIBLE
            mRacesTitle?.alpha = 0.5f
            mRacesSelector?.visibility = View.GONE
            mRacesList?.visibility = View.GONE
            mReunionsList?.visibility = View.VISIBLE
        }

        mRacesTitle?.setOnClickListener {
            mReunionsTitle?.alpha = 0.5f
            mReunionsSelector?.visibility = View.GONE
            mRacesTitle?.alpha = 1f
            mRacesSelector?.visibility = View.VISIBLE
            mRacesList?.visibility = View.VISIBLE
            mReunionsList?.visibility = View.GONE
        }

        // The user id comes from UserManager. The answer arrives through onSuccessFavorites or
        // onErrorWSFavorites on this fragment.
        FavoriteLoader.getFavorites(UserManager.getUserId(requireContext()), this)
    }

    override fun onSuccessFavorites(favorites: Favorites) {

        // Each list is copied into a new ArrayList before it is stored. A null list leaves the
        // earlier UserManager list in place; for example, a response with race null keeps the
        // races already held.
        if (favorites.race != null) {
            val listRace = ArrayList<RaceFav>()
            listRace.addAll(favorites.race!!)
            UserManager.instance.raceFavList = listRace
        }
        if (favorites.meeting != null) {
            val listMeeting = ArrayList<MeetingFav>()
            listMeeting.addAll(favorites.meeting!!)
            UserManager.instance.meetingFavList = listMeeting
        }
        if (favorites.quinte != null) {
            val listQuinte = ArrayList<QuinteFav>()
            listQuinte.addAll(favorites.quinte!!)
            UserManager.instance.quinteFavList = listQuinte
        }

        // This runs before the isAdded check because it only touches views held in fields;
        // UserManager decides the state from the quinte list stored just above.
        setSwitchQuinte(UserManager.instance.isQuinteSubscribed())

        // The response may arrive after the dialog is dismissed. The adapters need a context, so
        // binding stops here in that case.
        if (!isAdded || context == null) return

        val meetingsAdapter = SettingsFavoriteReunionsAdapter(requireContext(), UserManager.instance.meetingFavList)
        mReunionsList?.adapter = meetingsAdapter

        // The races adapter receives UserManager's own list, so a delete in that adapter also
        // removes the race from UserManager.raceFavList.
        val racesAdapter = SettingsFavoriteRacesAdapter(requireContext(), UserManager.instance.raceFavList)
        mRacesList?.adapter = racesAdapter
    }

    override fun onErrorWSFavorites(error: WSError) {
        Log.e("APP_LOG", error.detail.toString())
    }

    /**
     * The quinté click callback and onSuccessFavorites both use this method. It only changes the
     * switch's background drawable.
     */
    fun setSwitchQuinte(isSubscribed: Boolean) {
        if (isSubscribed) {
            mQuinteSwitch?.setBackgroundResource(R.drawable.toggle_on)
        }
        else {
            mQuinteSwitch?.setBackgroundResource(R.drawable.toggle_off)
        }
    }
}
