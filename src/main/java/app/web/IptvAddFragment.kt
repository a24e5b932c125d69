/*
 * A bottom-sheet dialog that lets the user enter or edit a title and a URL and stores them as an
 * IptvItem. The host sets editItem and listener before showing it. onViewCreated fills both fields
 * from editItem and wires up the clear buttons, the focus highlighting and the save button. Saving
 * builds the item on an IO coroutine and writes it through WebItemStore.IptvStore. It then
 * switches to the main thread to dismiss the sheet and call listener.onSaved so the host can
 * refresh.
 */
package app.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import casttotv.casttochromecast.tvcast.R
import com.design.supercast.WebItemStore
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.tv.IptvItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

class IptvAddFragment : BottomSheetDialogFragment() {
    /**
     * Called on the main thread after the item has been written; when null, the save still happens
     * but nobody is told.
     */
    var listener: OnSaveListener? = null
    /**
     * Must be set before the view is created, because it is read once in onViewCreated to fill the
     * fields; its id is also reused as the id of the saved item.
     */
    var editItem: IptvItem? = null

    interface OnSaveListener {
        fun onSaved()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bq, container, false)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onResume() {
        super.onResume()
        val dialog = dialog
        // Finds the container that Material creates inside the dialog, so the custom drawable
        // replaces the sheet's default background.
        val view = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        view?.background = resources.getDrawable(R.drawable.by)
    }

    /**
     * Each lazy lookup caches its first result, so these must first be read after the view exists;
     * a read before that would cache null permanently.
     */
    private val titleContainer by lazy {
        view?.findViewById<View>(R.id.u6)
    }
    private val urlContainer by lazy {
        view?.findViewById<View>(R.id.n_)
    }

    private val titleInput by lazy {
        view?.findViewById<EditText>(R.id.u5)
    }
    private val urlInput by lazy {
        view?.findViewById<EditText>(R.id.n9)
    }
    private val clearTitleButton by lazy {
        view?.findViewById<View>(R.id.bj)
    }
    private val clearUrlButton by lazy {
        view?.findViewById<View>(R.id.na)
    }

    private val actionButton by lazy {
        view?.findViewById<View>(R.id.qh)
    }
    private val saveButton by lazy {
        view?.findViewById<View>(R.id.pt)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleInput?.setOnFocusChangeListener { v, hasFocus ->
            titleContainer?.isSelected = hasFocus
        }
        titleInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The clear button shows only while there is text, and save is enabled only when
                // the title is non-empty; the URL field is not checked.
                clearTitleButton?.visibility = if (titleInput?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                saveButton?.isEnabled = titleInput?.text?.isNotEmpty() == true
            }
        })
        // The text is set after the watcher is attached, so the watcher also sets the initial
        // button states; with no editItem the title stays empty and save stays disabled.
        titleInput?.setText(editItem?.title)
        clearTitleButton?.setOnClickListener {
            // Clearing through setText fires the watcher, which hides this button and disables
            // save.
            titleInput?.setText(null)
        }

        urlInput?.setOnFocusChangeListener { v, hasFocus ->
            urlContainer?.isSelected = hasFocus
        }
        urlInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Unlike the title watcher, this one leaves the save button alone.
                clearUrlButton?.visibility = if (urlInput?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
        urlInput?.setText(editItem?.url)
        clearUrlButton?.setOnClickListener {
            urlInput?.setText(null)
        }

        actionButton?.setOnClickListener {
            onAction()
        }

        view.findViewById<View>(R.id.de)
            ?.setOnClickListener {
                dismiss()
            }

        saveButton?.setOnClickListener {
            save()
        }
    }

    private fun onAction() {

    }

    private fun save() {
        CoroutineScope(Dispatchers.IO).launch {
            val url = urlInput?.text.toString()
            val name = titleInput?.text.toString()
            // The timestamp is the time of saving; the id comes from editItem when editing,
            // otherwise from a new random UUID, so each added entry gets its own id.
            val item = IptvItem(name, url, System.currentTimeMillis(), editItem?.id ?: UUID.randomUUID().toString())
            WebItemStore.IptvStore().saveItem(item)
            // Dismissing and notifying the listener touch the UI, so they run on the main
            // dispatcher inside the IO coroutine.
            launch(Dispatchers.Main) {
                dismiss()
                listener?.onSaved()
            }
        }
    }
}
