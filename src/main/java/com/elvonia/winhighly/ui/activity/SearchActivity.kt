/*
 * Runs a search screen. When it opens, it fetches "everyone searches" labels and search-history
 * labels from the server and shows them as panels. Typing a query and pressing Enter, or tapping a
 * label, stores the trimmed keyword in keyWords, hides the panels and shows a pager of five result
 * fragments. The pager and the radio group drive each other, and every page selection asks the
 * matching fragment to search with the shared keyWords. Erasing the text hides the results and
 * fetches the labels again. initTab must run before any search, because the lateinit fragments are
 * created there.
 */
package com.elvonia.winhighly.ui.activity

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.GetSearchInfoBean
import com.elvonia.winhighly.bean.GoodsTypeClassFyBean
import com.elvonia.winhighly.http.api.DelSearchHistoryApi
import com.elvonia.winhighly.http.api.GetSearchInfoApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.manager.SpUtil
import com.elvonia.winhighly.ui.adapter.HomeViewPageAdapter
import com.elvonia.winhighly.ui.fragment.ComprehensiveFragment
import com.elvonia.winhighly.ui.fragment.SearchArticleFragment
import com.elvonia.winhighly.ui.fragment.SearchGoodsFragment
import com.elvonia.winhighly.ui.fragment.SearchJDFragment
import com.elvonia.winhighly.ui.fragment.SearchUserFragment
import com.elvonia.winhighly.widget.LabelsView
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : AppActivity() {
    // Page order here must match the tab beans and the indices 0–4 used by fragmentSearch and the
    // radio mapping.
    private var mFragments: ArrayList<Fragment> = ArrayList()
    // Shared query for all result pages. It is set only by search(), and reset to empty when the
    // field is erased.
    private var keyWords: String = ""
    private lateinit var homeViewPageAdapter: HomeViewPageAdapter
    private lateinit var comprehensiveFragment: ComprehensiveFragment
    private lateinit var searchUserFragment: SearchUserFragment
    private lateinit var searchGoodsFragment: SearchGoodsFragment
    private lateinit var searchJDFragment: SearchJDFragment
    private lateinit var searchArticleFragment: SearchArticleFragment

    override fun initView() {
        setOnClickListener(tv_cancel, ivDeleteHistory)
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            // Only an empty field does anything here: it hides the results, clears the keyword and
            // refetches the labels so the panels can reappear. Non-empty edits never search on
            // their own.
            override fun afterTextChanged(p0: Editable?) {
                if (TextUtils.isEmpty(p0)) {
                    ll_result.visibility = View.GONE
                    keyWords = ""
                    getSearchInfo()
                }
            }

        })
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // A search runs when the editor action id matches this value or when a key event
                // carries Enter. Returning false lets the default editor handling continue as
                // well.
                if (actionId == KeyEvent.KEYCODE_BACK || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                    val trim = et_search.text.toString().trim()
                    search(trim)
                }
                return false
            }
        })
        initRecommendLabel()
        initHistoryRecodeLabel()
    }

    override fun initData() {
        initTab()
        getSearchInfo()
    }

    // Multi-select with up to 50 picks and a minimum of 0. Only a select event searches: it copies
    // the label text into the field, puts the cursor at the end, then searches the trimmed text.
    // Deselect events are ignored.
    private fun initRecommendLabel() {
        labelsView.selectType = LabelsView.SelectType.MULTI
        labelsView.setMaxSelect(50)
        labelsView.minSelect = 0
        labelsView.setSelects()
        labelsView.setOnLabelSelectChangeListener(object : LabelsView.OnLabelSelectChangeListener {
            override fun onLabelSelectChange(
                label: TextView?,
                data: Any?,
                isSelect: Boolean,
                position: Int
            ) {
                if (isSelect) {
                    et_search.setText(data.toString())
                    et_search.setSelection(data.toString().length)
                    val trim = et_search.text.toString().trim()
                    search(trim)
                }
            }
        })
    }

    // Same setup as the recommendation labels, but for history entries: selecting one fills the
    // field and searches it.
    private fun initHistoryRecodeLabel() {
        labelsViewHistroy.selectType = LabelsView.SelectType.MULTI
        labelsViewHistroy.setMaxSelect(50)
        labelsViewHistroy.minSelect = 0
        labelsViewHistroy.setSelects()
        labelsViewHistroy.setOnLabelSelectChangeListener(object :
            LabelsView.OnLabelSelectChangeListener {
            override fun onLabelSelectChange(
                label: TextView?,
                data: Any?,
                isSelect: Boolean,
                position: Int
            ) {
                if (isSelect) {
                    et_search.setText(data.toString())
                    et_search.setSelection(data.toString().length)
                    val trim = et_search.text.toString().trim()
                    search(trim)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            tv_cancel -> {
                finish()
            }
            ivDeleteHistory -> {
                // Deletes history on the server. On success it shows the server message, blanks
                // the locally stored "searchHistory" string and hides the history panel. On
                // failure the panel is left as it was.
                EasyHttp.post(this)
                    .api(DelSearchHistoryApi())
                    .request(object : HttpCallback<HttpData<String?>?>(this) {
                        override fun onSucceed(result: HttpData<String?>?) {
                            super.onSucceed(result)
                            toast(result?.message)
                            SpUtil.encode("searchHistory", "")
                            cl_search_history.visibility = View.GONE
                        }

                        override fun onFail(e: java.lang.Exception?) {
                            super.onFail(e)
                        }
                    })

            }
        }
    }

    // Builds five tab beans and five fragments in the same order, so index n in mTabs, mFragments,
    // the pager and rb1–rb5 always refers to the same page.
    private fun initTab() {
        val typeName: GoodsTypeClassFyBean = GoodsTypeClassFyBean().apply { type_name = "综合" }
        val typeName1: GoodsTypeClassFyBean = GoodsTypeClassFyBean().apply { type_name = "用户" }
        val typeName2: GoodsTypeClassFyBean = GoodsTypeClassFyBean().apply { type_name = "商品" }
        val typeName3: GoodsTypeClassFyBean = GoodsTypeClassFyBean().apply { type_name = "基地" }
        val typeName4: GoodsTypeClassFyBean = GoodsTypeClassFyBean().apply { type_name = "文章" }
        val mTabs: MutableList<GoodsTypeClassFyBean> = ArrayList()
        mTabs.add(typeName)
        mTabs.add(typeName1)
        mTabs.add(typeName2)
        mTabs.add(typeName3)
        mTabs.add(typeName4)
        comprehensiveFragment = ComprehensiveFragment.newInstance()
        searchUserFragment = SearchUserFragment.newInstance()
        searchGoodsFragment = SearchGoodsFragment.newInstance(0)
        searchJDFragment = SearchJDFragment.newInstance(0)
        searchArticleFragment = SearchArticleFragment.newInstance(0)

        mFragments.add(comprehensiveFragment)
        mFragments.add(searchUserFragment)
        mFragments.add(searchGoodsFragment)
        mFragments.add(searchJDFragment)
        mFragments.add(searchArticleFragment)
        homeViewPageAdapter =
            HomeViewPageAdapter(
                mFragments,
                mTabs,
                supportFragmentManager,
                activity
            )
        searchViewPager.adapter = homeViewPageAdapter
        // A limit equal to the page count keeps all five pages retained, so the fragments held in
        // the fields stay the ones the pager shows.
        searchViewPager.offscreenPageLimit = mTabs.size
        searchViewPager.currentItem = 0



        // Radio buttons rb1–rb5 select pages 0–4. Any other id leaves the pager where it is.
        rgSearch.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb1 -> {
                    searchViewPager.currentItem = 0
                }
                R.id.rb2 -> {
                    searchViewPager.currentItem = 1
                }
                R.id.rb3 -> {
                    searchViewPager.currentItem = 2
                }
                R.id.rb4 -> {
                    searchViewPager.currentItem = 3
                }
                R.id.rb5 -> {
                    searchViewPager.currentItem = 4
                }
            }
        }
        searchViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Mirrors the page back onto the radio group, then searches that page. This means a
            // swipe or tab switch re-queries the new fragment with the current keyWords, even when
            // it is empty.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        rgSearch.check(R.id.rb1)
                    }
                    1 -> {
                        rgSearch.check(R.id.rb2)
                    }
                    2 -> {
                        rgSearch.check(R.id.rb3)
                    }
                    3 -> {
                        rgSearch.check(R.id.rb4)
                    }
                    4 -> {
                        rgSearch.check(R.id.rb5)
                    }
                }
                fragmentSearch(position)
            }

        })
        // Starts with the first tab checked, matching currentItem 0 set above.
        rgSearch.check(R.id.rb1)
    }

    // Only position 1 is handled: it moves to the user page and searches it with the keyWords
    // parameter, which shadows the field, so the field keeps its old value. Every other position
    // does nothing.
    fun setCurrentItem(position: Int, keyWords: String) {
        when (position) {
            1 -> {
                searchViewPager.currentItem = position
                searchUserFragment.search(keyWords)
            }
            else -> {
            }
        }
    }

    // Sends keyWords to the fragment at that index. Indices outside 0–4 are ignored.
    private fun fragmentSearch(currentIndex: Int) {
        when (currentIndex) {
            0 -> {
                comprehensiveFragment.search(keyWords)
            }
            1 -> {
                searchUserFragment.search(keyWords)
            }
            2 -> {
                searchGoodsFragment.search(keyWords)
            }
            3 -> {
                searchJDFragment.search(keyWords)
            }
            4 -> {
                searchArticleFragment.search(keyWords)
            }
        }
    }

    // A blank query shows the field's hint as a toast and stops. Otherwise it hides the keyboard,
    // swaps the label panels for the results and stores the keyword.
    private fun search(trim: String) {
        if (TextUtils.isEmpty(trim)) {
            toast(et_search.hint.toString())
            return
        }
        //隐藏软件盘
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            currentFocus?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )

        ll_common_search.visibility = View.GONE
        cl_search_history.visibility = View.GONE
        ll_result.visibility = View.VISIBLE
        keyWords = trim
        searchViewPager.currentItem = 0
        // Called directly because setting the pager to the page it already shows raises no
        // onPageSelected. Without this call, a new search made while on page 0 would not reach the
        // comprehensive fragment.
        fragmentSearch(0)
    }

    // Reloads both label panels from the server. A failure leaves the panels as they were.
    private fun getSearchInfo() {
        EasyHttp.post(this@SearchActivity)
            .api(GetSearchInfoApi())
            .request(object : HttpCallback<HttpData<GetSearchInfoBean?>?>(this@SearchActivity) {

                override fun onSucceed(result: HttpData<GetSearchInfoBean?>?) {
                    super.onSucceed(result)
                    // Clears earlier picks first. A label left selected would report a deselect on
                    // its next tap, and tapping it would not search again.
                    labelsViewHistroy.clearAllSelect()
                    labelsView.clearAllSelect()
                    // Each panel is shown only when its list is non-null and non-empty. A null
                    // result or null data hides both panels.
                    if (result != null && result.data != null) {
                        if (result.data!!.everyOneSearch != null && result.data!!.everyOneSearch!!.size > 0) {
                            ll_common_search.visibility = View.VISIBLE
                            labelsView?.setLabels(result.data!!.everyOneSearch)
                        } else {
                            ll_common_search.visibility = View.GONE
                        }
                        if (result.data!!.searchDetails != null && result.data!!.searchDetails!!.size > 0) {
                            labelsViewHistroy?.setLabels(result.data!!.searchDetails)
                            cl_search_history.visibility = View.VISIBLE
                        } else {
                            cl_search_history.visibility = View.GONE
                        }
                    } else {
                        ll_common_search.visibility = View.GONE
                        cl_search_history.visibility = View.GONE
                    }
                }

                override fun onFail(e: java.lang.Exception?) {
                    super.onFail(e)

                }
            })

    }

    // Prepends the trimmed query to the locally stored comma-joined history unless the stored text
    // already contains it. The check is a substring test: with "apple,pear" stored, "app" counts
    // as present and is not added. An empty query always matches, so nothing is written for it.
    private fun putSearch() {
        val searchHistory = SpUtil.decodeString("searchHistory")
        val trim = et_search.text.toString().trim()
        if (searchHistory!!.contains(trim)) {

        } else {
            if (TextUtils.isEmpty(searchHistory)) {
                SpUtil.encode("searchHistory", trim)
            } else {
                // The newest entry goes first: storing "pear" over "apple" gives "pear,apple".
                SpUtil.encode("searchHistory", "$trim,$searchHistory")
            }
        }
    }

    // Shows the history panel only when the stored string is non-empty, and splits it on commas:
    // "a,b" gives ["a","b"], while "a" gives a one-element list.
    private fun showHistoryRecode() {
        val searchHistory = SpUtil.decodeString("searchHistory")
        if (TextUtils.isEmpty(searchHistory)) {
            cl_search_history.visibility = View.GONE
        } else {
            cl_search_history.visibility = View.VISIBLE
            val arr = if (searchHistory!!.contains(",")) {
                val split = searchHistory.split(",")
                val list: MutableList<String> = ArrayList()
                split.forEach { it -> list.add(it) }
                list
            } else {
                listOf(searchHistory)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun isStatusBarDarkFont(): Boolean {
        return true
    }

}
