/*
 * Renders one row per press entry with the newspaper name and its eight ranked horse numbers,
 * alternating the row background by position. PressFragment supplies the entries already sorted by
 * newspaper, and the rows keep that order.
 */
package fr.braleno.app.navigation.card.race.tabs.press

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Press
import fr.braleno.app.R

class PressPaperAdapter(private val mContext: Context?,
                        private val mPressList: List<Press>) : BaseAdapter() {

    override fun getCount(): Int {
        return mPressList.size
    }

    override fun getItem(position: Int): Any {
        return mPressList[position]
    }

    /**
     * The id is just the position, so it changes whenever the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val inflater: LayoutInflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Each call inflates a fresh cell without a parent, so every row is built from scratch.
        val pressPaperCell = inflater.inflate(R.layout.press_paper_cell, null)

        val press = mPressList[position]

        // Copies the eight places in order, so pronos[0] to pronos[7] feed the eight text views; a
        // missing place shows as 0.
        val pronos: MutableList<Int> = mutableListOf<Int>()
        pronos.add(press.place1 ?: 0)
        pronos.add(press.place2 ?: 0)
        pronos.add(press.place3 ?: 0)
        pronos.add(press.place4 ?: 0)
        pronos.add(press.place5 ?: 0)
        pronos.add(press.place6 ?: 0)
        pronos.add(press.place7 ?: 0)
        pronos.add(press.place8 ?: 0)

        val layout: LinearLayout = pressPaperCell.findViewById(R.id.press_paper_layout)
        val paperName: TextView = pressPaperCell.findViewById(R.id.press_paper_name)
        val prono1: TextView = pressPaperCell.findViewById(R.id.press_paper_prono_1)
        val prono2: TextView = pressPaperCell.findViewById(R.id.press_paper_prono_2)
        val prono3: TextView = pressPaperCell.findViewById(R.id.press_paper_prono_3)
        val prono4: TextView = pressPaperCell.findViewById(R.id.press_paper_prono_4)
        val prono5: TextView = pressPaperCell.findViewById(R.id.press_paper_prono_5)
        val prono6: TextView = pressPaperCell.findViewById(R.id.press_paper_prono_6)
        val prono7: TextView = pressPaperCell.findViewById(R.id.press_paper_prono_7)
        val prono8: TextView = pressPaperCell.findViewById(R.id.press_paper_prono_8)

        // Even positions get the first colour and odd ones the second, e.g. position 3 gives 3 % 2
        // = 1 and so the second colour, so neighbouring rows differ.
        if ((position % 2) == 0) { layout.setBackgroundColor(Color.parseColor("#ffffff")) }
        else                     { layout.setBackgroundColor(Color.parseColor("#f9f9f9")) }

        paperName.text = press.newspaper
        // Each text view shows the place with the same number, prono1 showing place1 through
        // prono8 showing place8.
        prono1.text = pronos[0].toString()
        prono2.text = pronos[1].toString()
        prono3.text = pronos[2].toString()
        prono4.text = pronos[3].toString()
        prono5.text = pronos[4].toString()
        prono6.text = pronos[5].toString()
        prono7.text = pronos[6].toString()
        prono8.text = pronos[7].toString()

        return pressPaperCell
    }

}
