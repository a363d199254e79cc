package fr.braleno.app.manager

import android.content.Context
import android.util.Log

import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.FavoriteLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.UserLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.models.MeetingFav
import com.zalvotix.skorescoreandroid.webServices.braleno.models.QuinteFav
import com.zalvotix.skorescoreandroid.webServices.braleno.models.RaceFav
import com.zalvotix.skorescoreandroid.webServices.braleno.models.UserBody
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError

class UserManager {

    private var mRaceList = ArrayList<RaceFav>()
    private var mMeetingList = ArrayList<MeetingFav>()
    private var mQuinteList = ArrayList<QuinteFav>()

    var raceFavList: ArrayList<RaceFav>
        get() = mRaceList
        set(list) {
            // The given list itself is kept, not a copy, so later add and remove calls here also
            // change the caller's list.
            mRaceList = list
        }

    var meetingFavList: ArrayList<MeetingFav>
        get() = mMeetingList
        set(list) {
            mMeetingList = list
        }

    var quinteFavList: ArrayList<QuinteFav>
        get() = mQuinteList
        set(list) {
            mQuinteList = list
        }

    /**
     * Creates the user on the API
     *
     * @param context application context
     * @param token user token
     */
    fun createUser(context : Context, token: String) {
        // On error the id and bin type are only logged and not stored, so getUserId keeps
        // returning 0 and getBinType -1.
        UserLoader.createUser(token,object : UserLoader.UserListener{
            override fun onSuccessUser(user: UserBody) {
                Log.i("BRALENO","id : " + user.id)
                Log.i("BRALENO","binType : " + user.tok_bin_type_notif)
                // Each field is stored only when the response carries it, so an earlier stored
                // value is kept otherwise.
                if(user.id!=null)
                    setUserId(context, user.id!!)
                if(user.tok_bin_type_notif!=null)
                    // tok_bin_type_notif is converted with toInt() before storing, since the bin
                    // type is kept as an Int preference.
                    setBinType(context, user.tok_bin_type_notif!!.toInt())
            }

            override fun onErrorWSUser(error: WSError) {
                Log.e("BRALENO", error.detail)
            }
        })
    }

    /**
     * Updates the race subscription of the user on the API
     *
     * @param context application context
     * @param id race id
     * @param listener favorite listener
     */
    fun updateRaceSubscription(context: Context, id : Long, listener: FavoriteListener) {
        val idUser = getUserId(context)

        // Add or delete is chosen from the local list only, so raceFavList must mirror the server
        // favorites or the wrong call is made.
        if(containsRaceId(id)) {
            FavoriteLoader.deleteFavorite(id,
                idUser,
                FavoriteLoader.Type.RACE,
                object : FavoriteLoader.FavoriteDeleteListener {
                    override fun onSuccessDeleteFavorite(type: FavoriteLoader.Type) {
                        val fav = getRaceFav(id)
                        // The list changes only after the API confirms. If no entry matches id any
                        // more, remove(null) leaves the list unchanged.
                        mRaceList.remove(fav)
                        listener.onSuccessUpdateFavorite(false)
                    }

                    override fun onErrorWSDeleteFavorite(error: WSError) {
                        listener.onErrorWSUpdateFavorite(error)
                    }
                })
        }

        else {
            FavoriteLoader.addRaceToFavorite(id,
                idUser,
                object : FavoriteLoader.FavoriteRaceListener{
                    override fun onSuccessRaceFavorite(raceFav: RaceFav) {
                        // The entry returned by the API is appended without a duplicate check.
                        mRaceList.add(raceFav)
                        listener.onSuccessUpdateFavorite(true)
                    }

                    override fun onErrorWSRaceFavorite(error: WSError) {
                        listener.onErrorWSUpdateFavorite(error)
                    }
                })
        }
    }

    /**
     * Tells if a given race id is in the race favorite list of the user
     *
     * @param id race id
     */
    fun containsRaceId(id : Long) : Boolean {
        // Entries with a null id_race never match.
        mRaceList.forEach {
            if(it.id_race != null && it.id_race!!.toLong() == id)
                return true
        }
        return false
    }

    private fun getRaceFav(idRace : Long) : RaceFav? {
        mRaceList.forEach {
            if(it.id_race != null && it.id_race!!.toLong() == idRace)
                return it
        }
        return null
    }

    /**
     * Updates the meeting subscription of the user on the API
     *
     * @param context application context
     * @param id meeting id
     * @param listener favorite listener
     */
    fun updateMeetingSubscription(context: Context, id : Long, listener: FavoriteListener) {
        val idUser = getUserId(context)

        if(containsMeetingId(id)) {
            FavoriteLoader.deleteFavorite(id,
                idUser,
                FavoriteLoader.Type.MEETING,
                object : FavoriteLoader.FavoriteDeleteListener {
                    override fun onSuccessDeleteFavorite(type: FavoriteLoader.Type) {
                        val fav = getMeetingFav(id)
                        mMeetingList.remove(fav)
                        listener.onSuccessUpdateFavorite(false)
                    }

                    override fun onErrorWSDeleteFavorite(error: WSError) {
                        listener.onErrorWSUpdateFavorite(error)
                    }
                })
        }

        else {
            FavoriteLoader.addMeetingToFavorite(id,
                idUser,
                object : FavoriteLoader.FavoriteMeetingListener{
                    override fun onSuccessMeetingFavorite(meetingFav: MeetingFav) {
                        mMeetingList.add(meetingFav)
                        listener.onSuccessUpdateFavorite(true)
                    }

                    override fun onErrorWSMeetingFavorite(error: WSError) {
                        listener.onErrorWSUpdateFavorite(error)
                    }
                })
        }
    }

    /**
     * Tells if a given meeting id is in the meeting favorite list of the user
     *
     * @param id meeting id
     */
    fun containsMeetingId(id: Long) : Boolean {
        mMeetingList.forEach {
            if(it.id_meeting != null && it.id_meeting!!.toLong() == id)
                return true
        }
        return false
    }

    private fun getMeetingFav(idMeeting : Long) : MeetingFav? {
        mMeetingList.forEach {
            if(it.id_meeting != null && it.id_meeting!!.toLong() == idMeeting)
                return it
        }
        return null
    }

    /**
     * Updates the quinte subscription of the user on the API
     *
     * @param context application context
     * @param id favorite id
     * @param listener favorite listener
     */
    fun updateQuinteSubscription(context: Context, id : Long, listener: FavoriteListener) {
        val idUser = getUserId(context)

        // Subscription is decided from whether quinteFavList is empty, not from id, and id is used
        // only for the delete request.
        if(isQuinteSubscribed()) {
            FavoriteLoader.deleteFavorite(id,
                idUser,
                FavoriteLoader.Type.QUINTE,
                object : FavoriteLoader.FavoriteDeleteListener {
                    override fun onSuccessDeleteFavorite(type: FavoriteLoader.Type) {
                        // One successful delete empties the whole quinte list, whatever its size.
                        mQuinteList.clear()
                        listener.onSuccessUpdateFavorite(false)
                    }

                    override fun onErrorWSDeleteFavorite(error: WSError) {
                        listener.onErrorWSUpdateFavorite(error)
                    }
                })
        }

        else {
            // Adding a quinte favorite sends no id, only the user id.
            FavoriteLoader.addQuinteToFavorite(
                idUser,
                object : FavoriteLoader.FavoriteQuinteListener{
                    override fun onSuccessQuinteFavorite(quinteFav: QuinteFav) {
                        mQuinteList.add(quinteFav)
                        listener.onSuccessUpdateFavorite(true)
                    }

                    override fun onErrorWSQuinteFavorite(error: WSError) {
                        listener.onErrorWSUpdateFavorite(error)
                    }
                })
        }
    }

    /**
     * Tells if the quinte is subscribed by the user according its favorites
     */
    fun isQuinteSubscribed() = !mQuinteList.isEmpty()

    /**
     * Receives the new favorite state after a successful add (true) or delete (false), or the API
     * error. Local lists are left unchanged on error.
     */
    interface FavoriteListener {
        fun onSuccessUpdateFavorite(isFavorite : Boolean)
        fun onErrorWSUpdateFavorite(error: WSError): Unit
    }

    companion object {
        val TAG = UserManager::class.java.name

        /**
         * One shared instance holds the favorite lists for the whole app, and they live only in
         * memory while the preference helpers below persist their values.
         */
        private var single = UserManager()
        val instance : UserManager
            get() { return single }

        // Parameters tags
        private val PARAMETER_FILE = "parameter"
        private val PARAMETER_REFRESH_TOKEN = "refreshToken"
        private val PARAMETER_ID = "userId"
        private val TAG_TIME_FIRST_INSTALL = "time_first_install"
        private val TAG_COUNT_OPEN_APP_INTERSTITIAL = "count_open_app_interstitial"
        private val PARAMETER_STAGING_ENABLE = "stagingEnable"
        private val PARAMETER_STAGING_COUNT = "stagingCount"
        private val PARAMETER_BIN_TYPE = "userBinType"

        /**
         * Gets the refresh token
         *
         * @param context application context
         * @return refresh token
         */
        fun getRefreshToken(context: Context): String? {
            // Every preference below lives in the same private "parameter" file. apply() makes a
            // new value visible to later reads at once and writes it to disk in the background.
            val prefs = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            return prefs.getString(PARAMETER_REFRESH_TOKEN, null)
        }

        /**
         * Sets the refresh token
         *
         * @param context application context
         * @param refreshToken refresh token
         */
        fun setRefreshToken(context: Context, refreshToken: String?){
            val prefs = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            prefs.edit().putString(PARAMETER_REFRESH_TOKEN, refreshToken).apply()
        }

        /**
         * Gets the user id
         *
         * @param context application context
         */
        fun getUserId(context: Context): Int {
            val prefs = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            // 0 is returned when no id has been stored, and that 0 is then sent as the user id in
            // favorite calls.
            return prefs.getInt(PARAMETER_ID, 0)
        }

        /**
         * Sets the user id
         *
         * @param context application context
         * @param id user id
         */
        fun setUserId(context: Context, id: Int){
            val prefs = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            prefs.edit().putInt(PARAMETER_ID, id).apply()
        }

        /**
         * Gets the time of the first install of the app
         *
         * @param context application context
         */
        fun getTimeFirstInstall(context: Context): Long {
            val prefs = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            return prefs.getLong(TAG_TIME_FIRST_INSTALL, 0)
        }

        /**
         * Sets the time of the first install of the app
         *
         * @param context application context
         * @param time time of the first install of the app
         */
        fun setTimeFirstInstall(context: Context, time: Long){
            val prefs = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            prefs.edit().putLong(TAG_TIME_FIRST_INSTALL, time).apply()
        }

        /**
         * Gets the app open count used for interstitials
         *
         * @param context application context
         */
        fun getCountOpenAppInterstitial(context: Context): Int {
            val prefs = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            return prefs.getInt(TAG_COUNT_OPEN_APP_INTERSTITIAL, 0)
        }

        /**
         * Sets the app open count used for interstitials
         *
         * @param context application context
         * @param count number of app open
         */
        fun saveCountOpenAppInterstitial(context: Context, count : Int){
            val prefs = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            prefs.edit().putInt(TAG_COUNT_OPEN_APP_INTERSTITIAL, count).apply()
        }

        /**
         * Gets if the staging feature is enable
         *
         * @param context application context
         */
        fun isStagingEnable(context: Context): Boolean {
            val prefs = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            return prefs.getBoolean(PARAMETER_STAGING_ENABLE, false)
        }

        /**
         * Defines the staging enable flag
         *
         * @param context application context
         * @param enable tells if the staging feature is enable
         */
        fun setStagingEnable(context: Context, enable : Boolean){
            val prefs = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            prefs.edit().putBoolean(PARAMETER_STAGING_ENABLE, enable).apply()
        }

        /**
         * Gets the staging count
         *
         * @param context application context
         */
        fun getStagingCount(context: Context): Int {
            val prefs = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            // 0 is returned until a count has been saved.
            return prefs.getInt(PARAMETER_STAGING_COUNT, 0)
        }

        /**
         * Sets the staging count
         *
         * @param context application context
         * @param nbOpen number of app open
         */
        fun setStagingCount(context: Context, nbOpen : Int){
            val prefs = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            prefs.edit().putInt(PARAMETER_STAGING_COUNT, nbOpen).apply()
        }

        /**
         * Gets the current bin type
         *
         * @param context application context
         */
        fun getBinType(context: Context) : Int {
            val prefs = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            // -1 is the "not received yet" marker that toggleBinType checks for.
            return prefs.getInt(PARAMETER_BIN_TYPE, -1)
        }

        /**
         * Sets the bin type
         *
         * @param context application context
         * @param id bin type
         */
        fun setBinType(context: Context, id: Int){
            val prefs = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            prefs.edit().putInt(PARAMETER_BIN_TYPE, id).apply()
        }

        /**
         * Checks if the received binType flag is present
         *
         * @param context application context
         * @param flag bin type flag
         */
        fun isBinType(context: Context, flag: Int) : Boolean {
            // Before any bin type is stored, getBinType returns -1 with every bit set, so this is
            // true for any non-zero flag. A flag of 0 always gives false.
            val res = getBinType(context) and flag
            return res != 0
        }

        /**
         * Toggles the received binType flag in the current bin type in shared preferences
         *
         * @param context application context
         * @param flag bin type flag
         */
        fun toggleBinType(context: Context, flag: Int) : Boolean {
            // -1 means no bin type has been stored yet. In that case nothing is changed or sent,
            // and the method returns false. Otherwise it returns true, even when the API call is
            // skipped.
            if (getBinType(context) != -1) {
                // Get token and bin type
                val token = getRefreshToken(context)
                val binType = getBinType(context)

                // Compute new bin type
                val newBinType =
                    if (isBinType(context, flag)) binType xor flag
                    else binType or flag

                // Set new bin type and update it in API
                setBinType(context, newBinType)
                // Without a refresh token only the local bin type changes.
                if (token != null)
                    UserLoader.updateUser(getUserId(context), token, newBinType)
                return true
            }
            return false
        }
    }
}
