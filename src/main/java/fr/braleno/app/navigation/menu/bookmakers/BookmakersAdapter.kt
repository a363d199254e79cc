/*
 * Shows a list of bookmakers in a RecyclerView, with one extra row after them for a gambling
 * notice. getItemCount reports the list size plus one, and getItemViewType marks the position
 * equal to the list size as the notice row. onCreateViewHolder inflates a different layout for
 * each type. The ViewHolder looks up child views only for bookmaker rows, so all of its fields
 * stay null in the notice row. onBindViewHolder fills each bookmaker row, shows or hides the offer
 * views from the shared ParameterManager flag, and opens the bookmaker's Android URL on tap.
 */
package fr.braleno.app.navigation.menu.bookmakers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Bookmaker
import com.squareup.picasso.Picasso

import fr.braleno.app.R
import fr.braleno.app.manager.ParameterManager

class BookmakersAdapter(private val mContext: Context?, private val mBookmakerList: MutableList<Bookmaker>) :
    RecyclerView.Adapter<BookmakersAdapter.ViewHolder>() {
    /**
     * Picks the layout from the type returned by getItemViewType; any unknown type falls back to
     * the bookmaker cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        lateinit var view: View
        when (viewType) {
            TYPE_BOOKMAKER -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.bookmakers_cell, parent, false)
                return ViewHolder(view, viewType)
            }
            TYPE_GAMBLING -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.gambling_france_cell_view, parent, false)
                return ViewHolder(view, viewType)
            }
            else -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.bookmakers_cell, parent, false)
                return ViewHolder(view, viewType)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The notice row sits at index mBookmakerList.size, for example position 3 in a three-item
        // list, so it is skipped here; indexing the list at that position would throw.
        if(position != mBookmakerList.size){

            if (null != holder.number) {
                // The rank shown is one-based, so position 0 displays 1.
                holder.number!!.text = StringBuilder().append(position + 1)
            }
            if (null != holder.text) {
                holder.text!!.text = mBookmakerList[position].introText
            }

            if (null != holder.offer) {
                // The offer text is the bonus, a space, then the localized FREE string from the
                // context.
                holder.offer!!.text = StringBuilder().append(mBookmakerList[position].bonus).append(" ").append(mContext?.getString(R.string.FREE))
            }

            // Visibility is set in both branches because a recycled holder keeps the visibility
            // left by the row it showed before.
            if (ParameterManager.showBookmakersOffer) {

                if (null != holder.offer) {
                    holder.offer!!.visibility = View.VISIBLE
                }
                if (null != holder.accept) {
                    holder.accept!!.visibility = View.VISIBLE
                }
                if (null != holder.ad) {
                    holder.ad!!.visibility = View.VISIBLE
                }
                if (null != holder.separator) {
                    holder.separator!!.visibility = View.VISIBLE
                }
            } else {
                if (null != holder.offer) {
                    holder.offer!!.visibility = View.GONE
                }
                if (null != holder.accept) {
                    holder.accept!!.visibility = View.GONE
                }
                if (null != holder.ad) {
                    holder.ad!!.visibility = View.GONE
                }
                if (null != holder.separator) {
                    holder.separator!!.visibility = View.GONE
                }
            }

            // Picasso loads the logo asynchronously into holder.logo, and only for a non-null,
            // non-empty URL.
            if (mBookmakerList[position].logo != null && mBookmakerList[position].logo!!.isNotEmpty()) {
                Picasso.get().load(mBookmakerList[position].logo).into(holder.logo)
            }

            if (null != holder.container) {

                // The listener captures position at bind time and reads the list entry again on
                // each tap.
                holder.container!!.setOnClickListener {

                    if (null != mContext) {

                        // Taps do nothing when the Android URL is null or empty.
                        if (mBookmakerList[position].urlAndroid != null && mBookmakerList[position].urlAndroid!!.isNotEmpty()) {
                            val uri = Uri.parse(mBookmakerList[position].urlAndroid)
                            val i = Intent(Intent.ACTION_VIEW, uri)
                            // startActivity throws when no app can handle the view intent; the
                            // error is logged and sent to Crashlytics instead of crashing the app.
                            try {
                                mContext.startActivity(i)
                            } catch (e: Exception) {
                                Log.e("BRALENO", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {

        // An empty bookmaker list still yields one row, the notice.
        return mBookmakerList.size + 1 // last row is the gambling notice
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // Only the index one past the last bookmaker is the notice row; every other position
            // is a bookmaker row.
            mBookmakerList.size -> TYPE_GAMBLING
            else -> TYPE_BOOKMAKER
        }
    }

    /**
     * Fields are looked up only for TYPE_BOOKMAKER, so they stay null for the notice layout; this
     * is why onBindViewHolder null-checks each one.
     */
    inner class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        var container: View? = null
        var accept: View? = null
        var separator: View? = null
        var number: TextView? = null
        var text: TextView? = null
        var offer: TextView? = null
        var logo: ImageView? = null
        var ad: ImageView? = null

        init {
            when (viewType) {
                TYPE_BOOKMAKER -> {
                    container = itemView.findViewById(R.id.bookmaker_container)
                    number = itemView.findViewById(R.id.bookmaker_number)
                    logo = itemView.findViewById(R.id.bookmaker_logo)
                    text = itemView.findViewById(R.id.bookmaker_text)
                    separator = itemView.findViewById(R.id.bookmaker_separator)
                    offer = itemView.findViewById(R.id.bookmaker_offer)
                    ad = itemView.findViewById(R.id.bookmaker_ad)
                    accept = itemView.findViewById(R.id.bookmaker_accept)
                }
            }

        }
    }

    /**
     * These type codes link getItemViewType, onCreateViewHolder and the ViewHolder init, so all
     * three must use the same values.
     */
    companion object {
        private const val TYPE_BOOKMAKER = 1
        private const val TYPE_GAMBLING = 2
    }
}
