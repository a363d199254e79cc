/*
 * Dialog with a date picker and two buttons. Leave only dismisses. Ok builds a LocalDateTime at
 * midnight from the picked date, hands it to the hosting MainActivity through setDate, then
 * dismisses. All views are looked up in onCreateView.
 */
package fr.braleno.app.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker

import fr.braleno.app.MainActivity
import fr.braleno.app.R

import org.joda.time.LocalDateTime

class DatePickerFragment : CustomDialogFragment() {

    private var mDatePicker: DatePicker? = null
    private var mOk: View? = null
    private var mLeave: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.date_picker_fragment, container, false)

        mDatePicker = view.findViewById(R.id.date_picker_component)
        mLeave = view.findViewById(R.id.date_picker_leave)
        mOk = view.findViewById(R.id.date_picker_ok)

        mLeave?.setOnClickListener {
            dismiss()
        }

        mOk?.setOnClickListener(View.OnClickListener {
            // DatePicker months are zero-based and Joda months start at 1, so picker month 0
            // becomes January (1).
            val dateTime = LocalDateTime(mDatePicker?.year ?: 0, mDatePicker?.month?.plus(1) ?: 0, mDatePicker?.dayOfMonth ?: 0, 0, 0)
            // The host must be MainActivity; the cast throws otherwise.
            if (activity != null) {
                (activity as MainActivity).setDate(dateTime)
            }
            dismiss()
        })

        return view
    }

    companion object {
        /**
         * Class name, for use as the fragment tag.
         */
        val TAG = DatePickerFragment::class.java.name

        fun newInstance(): DatePickerFragment {
            return DatePickerFragment()
        }

    }

}
