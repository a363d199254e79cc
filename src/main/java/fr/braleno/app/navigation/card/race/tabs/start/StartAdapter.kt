/*
 * Builds the rows of a list of race starters, one per horse, each showing the horse's number and
 * name, odds or a non-runner label, a cassock image, an info line and an expandable description.
 * The adapter reads from a fixed horse list and one race, and it keeps three lists indexed by row
 * position: an expanded flag, the chevron view and the description container. getView fills these
 * lists as rows are drawn, and the per-row chevron click toggles them. openContainer then uses the
 * stored views and flags to expand or collapse every row at once.
 */
package fr.braleno.app.navigation.card.race.tabs.start

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Layout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalvotix.skorescoreandroid.utils.StringUtils
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Horse
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import fr.braleno.app.R
import fr.braleno.app.manager.BookmakerManager
import fr.braleno.app.manager.ParameterManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Row positions index both mHorseList and the three state lists below, so getItemId just returns
 * the position.
 */
class StartAdapter(private val mContext: Context?, private val mHorseList: List<Horse>, private val mRace: Race) : BaseAdapter() {
    
    /**
     * Expanded flag per row position, filled with true in getView, so every row starts open.
     */
    private val isOpenList: MutableList<Boolean> = mutableListOf()
    /**
     * Latest chevron view bound to each position, or null until that position has been drawn;
     * openContainer uses these.
     */
    private val chevronIconList: MutableList<ImageView?> = mutableListOf()
    private val descriptionContainerList: MutableList<LinearLayout?> = mutableListOf()
    
    override fun getCount(): Int {
        return mHorseList.size
    }
    
    override fun getItem(position: Int): Any {
        return mHorseList[position]
    }
    
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val inflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A new row view is inflated on every call, and convertView is not reused.
        val view = inflater.inflate(R.layout.start_cell, null)
        
        // Appends one entry per horse to each state list on every call, so indexing by position
        // below stays in range.
        for (i in mHorseList) {
            isOpenList.add(true)
            chevronIconList.add(null)
            descriptionContainerList.add(null)
        }
        
        val horse = mHorseList[position]
        
        val imageView = view.findViewById<ImageView>(R.id.partants_casaque)
        val nameTextView = view.findViewById<TextView>(R.id.partants_name)
        val chevronContainer = view.findViewById<LinearLayout>(R.id.partants_chevron_container)
        val chevronIcon = view.findViewById<ImageView>(R.id.partants_chevron_icon)
        chevronIconList[position] = chevronIcon
        val zeturfContainer = view.findViewById<LinearLayout>(R.id.partants_zeturf_container)
        val zeturfCoteTextView = view.findViewById<TextView>(R.id.partants_zeturf_cote)
        val descriptionContainer = view.findViewById<LinearLayout>(R.id.partants_descripton_container)
        descriptionContainerList[position] = descriptionContainer
        val infosTextView = view.findViewById<TextView>(R.id.partants_infos)
        val descriptionTextView = view.findViewById<TextView>(R.id.partants_description)
        val ficheButton = view.findViewById<TextView>(R.id.partants_fiche)
        
        // The name is appended only when present, so horse 5 with no name shows "5" and with name
        // "Alpha" shows "5 - Alpha".
        var numberAndName = "${horse.number}"
        if (horse.name != null)
            numberAndName = "$numberAndName - ${horse.name}"
        
        nameTextView.text = numberAndName
        
        // The non-runner label takes precedence over any odd; if neither applies, the text keeps
        // its layout default.
        if (horse.notStarted == true) {
            zeturfCoteTextView.text = mContext?.getString(R.string.NOT_STARTING)
        } else if (horse.getOdd("zeturf_cote") != null) {
            zeturfCoteTextView.text = horse.getOdd("zeturf_cote")
        }
        
        val isCassockAvailable = mRace.isCassockAvailable
        // In practice only a value of "1" passes, together with a race date and meeting.
        if (isCassockAvailable != null && isCassockAvailable != "" && isCassockAvailable == "1" && mRace.dateTime != null && mRace.meeting != null) {
            // Cassock image path: <meeting id>/<race date>0/<race number><horse number>.gif
            val raceId = mRace.meeting!!.raceId.toString().padStart(4, '0')
            val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // If parsing yields null, the current date is used for the path.
            val date = dateFormatter.parse(mRace.dateTime ?: "") ?: Date()
            val simpleDate = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            val dateString = simpleDate.format(date)
            // Both numbers are zero-padded to two digits, so race 3 and horse 7 give the file name
            // "0307.gif".
            val raceNumber = mRace.raceNumber.toString().padStart(2, '0')
            val horseNumber = horse.number.toString().padStart(2, '0')
            val casaqueUrl = "${Horse.URL_CASAQUE}${raceId}/${dateString}0/${raceNumber}${horseNumber}.gif"
            // If the cassock image fails to load, the callback loads the default hat image into
            // the same view.
            Picasso.get().load(casaqueUrl).into(imageView, object : Callback {
                override fun onSuccess() { }
                override fun onError(e: Exception?) {
                    Picasso.get().load("https://static.horses.example/assets/default_hat.gif").into(imageView)
                }
            })
        } else {
            Picasso.get().load("https://static.horses.example/assets/default_hat.gif").into(imageView)
        }
        
        infosTextView.text = horse.getInfos(mRace.discipline)
        
        // The notice is preferred; the bookmaker comments are shown only when the notice is null
        // or empty. Both are converted from bbcode to HTML before parsing.
        if (horse.notice == null || horse.notice!!.isEmpty()) {
            if (horse.zeturfComments != null && horse.zeturfComments!!.isEmpty() == false) {
                // From API level N the compact HTML mode is passed; older levels use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    descriptionTextView.text = Html.fromHtml(StringUtils.bbcodeToHTML(horse.zeturfComments!!), Html.FROM_HTML_MODE_COMPACT)
                } else {
                    @Suppress("DEPRECATION")
                    descriptionTextView.text = Html.fromHtml(StringUtils.bbcodeToHTML(horse.zeturfComments!!))
                }
                // Inter-word justification exists only from API level Q, so older devices keep the
                // default alignment.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { descriptionTextView.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                descriptionTextView.text = Html.fromHtml(StringUtils.bbcodeToHTML(horse.notice!!), Html.FROM_HTML_MODE_COMPACT)
            } else {
                @Suppress("DEPRECATION")
                descriptionTextView.text = Html.fromHtml(StringUtils.bbcodeToHTML(horse.notice!!))
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { descriptionTextView.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD }
        }
        
        // Opens the horse's page by appending horse.url to the fixed prefix; the click does
        // nothing when horse.url is null, and exceptions from startActivity are only logged.
        ficheButton.setOnClickListener {
            try {
                if (horse.url != null) {
                    val url = Horse.URL_HORESE_FICHE + (horse.url)
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    mContext?.startActivity(i)
                }
            }
            catch (e: Exception) { Log.e("HORSE_APP", "", e) }
        }
        
        zeturfContainer.setOnClickListener {
            try {
                // The bookmaker link opens only when odds clicks are enabled in ParameterManager
                // and the bookmaker has an Android URL.
                if (ParameterManager.oddsClickEnabled && BookmakerManager.instance.getZeturf()?.urlAndroid != null) {
                    val zeturfUrl = BookmakerManager.instance.getZeturf()!!.urlAndroid
                    val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(zeturfUrl))
                    mContext?.startActivity(intent)
                }
            }
            catch (e: Exception) { Log.e("HORSE_APP", "", e) }
        }
        
        // The odds container is shown or hidden for the whole race, not per horse.
        if (mRace.hasZeturfOdds()) zeturfContainer.visibility = View.VISIBLE
        else zeturfContainer.visibility = View.GONE
        
        // A rotation of 180 marks an open row and 0 a closed one; the same mapping is used in the
        // click handler and in openContainer.
        if (isOpenList[position]) {
            chevronIcon.rotation = 180f
            descriptionContainer.visibility = View.VISIBLE
        } else {
            chevronIcon.rotation = 0f
            descriptionContainer.visibility = View.GONE
        }
        
        chevronContainer.setOnClickListener {
            // Toggles the stored flag and updates this row's views directly, without notifying the
            // adapter.
            isOpenList[position] = !isOpenList[position]
            if (isOpenList[position]) {
                chevronIcon.rotation = 180f
                descriptionContainer.visibility = View.VISIBLE
            } else {
                chevronIcon.rotation = 0f
                descriptionContainer.visibility = View.GONE
            }
        }
        
        return view
    }
    
    /**
     * Sets every row to open or closed. Views not yet recorded are null and are skipped by the
     * safe calls, but the stored flag still applies when that row is drawn later.
     */
    fun openContainer(isOpen: Boolean) {
        for (index in 0 until mHorseList.size) {
            if (isOpen) {
                chevronIconList[index]?.rotation = 180f
                descriptionContainerList[index]?.visibility = View.VISIBLE
            } else {
                chevronIconList[index]?.rotation = 0f
                descriptionContainerList[index]?.visibility = View.GONE
            }
            isOpenList[index] = isOpen
        }
    }
}
