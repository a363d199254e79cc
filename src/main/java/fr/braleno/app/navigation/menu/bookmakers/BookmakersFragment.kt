/*
 * Hosts the bookmaker list. In onCreate it copies BookmakerManager's list into a
 * BookmakersAdapter, and in onCreateView it attaches that adapter to the RecyclerView with a
 * vertical LinearLayoutManager. When the manager's list is null, no adapter is made and the layout
 * is returned without one.
 */
package fr.braleno.app.navigation.menu.bookmakers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fr.braleno.app.R
import fr.braleno.app.manager.BookmakerManager

class BookmakersFragment : Fragment() {

    private var mAdapter: BookmakersAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        val bookmakerList = BookmakerManager.instance.bookmakerList

        if (null != bookmakerList) {
            // toMutableList makes a copy, so later changes in the manager do not reach this
            // adapter.
            mAdapter = BookmakersAdapter(context, bookmakerList.toMutableList())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {


        val view = inflater.inflate(R.layout.bookmakers_fragment, container, false)


        if (null != mAdapter) {

            val mRecyclerView = view.findViewById<RecyclerView>(R.id.bookmakers_recycler_view)
            //layout
            val mLayoutManager = LinearLayoutManager(context)
            mRecyclerView.layoutManager = mLayoutManager

            //adapter
            mRecyclerView.adapter = mAdapter
        }

        return view
    }

}
