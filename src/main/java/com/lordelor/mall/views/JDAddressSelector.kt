/*
 * Loads the whole address tree from the asset once, at construction. The current province and city
 * are the only selection state. That state decides which list the ListView shows: no province
 * means provinces, a province without a city means its cities, and both set means counties.
 * Tapping the path text resets to the province list. Each show call rewrites the path, the confirm
 * button state and the list adapter together.
 */
package com.lordelor.mall.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.lordelor.mall.R
import java.io.InputStreamReader

/**
 * Steps province -> city -> county through the list in assets/address.json. A county pick ends the
 * selection; the confirm button ends it early once [level] has been reached.
 */
class JDAddressSelector(context: Context, private val level: AddressLevel) {

    enum class AddressLevel { PROVINCE, CITY, COUNTY }

    class Province(val name: String, val cities: List<City>?)
    class City(val name: String, val counties: List<County>?)
    class County(val name: String)
    class Street(val name: String)

    val view: View = LayoutInflater.from(context).inflate(R.layout.view_address_selector, null)

    /**
     * Parsing runs on the constructing thread, so an asset read or JSON error is thrown from the
     * constructor.
     */
    private val provinces: List<Province> = InputStreamReader(context.assets.open("address.json"), Charsets.UTF_8).use {
        Gson().fromJson(it, Array<Province>::class.java).toList()
    }
    private val tvPath: TextView = view.findViewById(R.id.tvAddressPath)
    private val listView: ListView = view.findViewById(R.id.lvAddress)
    private val btnConfirm: Button = view.findViewById(R.id.btnAddressConfirm)

    private var province: Province? = null
    private var city: City? = null
    private var listener: ((Province?, City?, County?, Street?) -> Unit)? = null

    init {
        tvPath.setOnClickListener { showProvinces() }
        // Confirm reports only what has been chosen so far; county and street are null here.
        btnConfirm.setOnClickListener { listener?.invoke(province, city, null, null) }
        listView.setOnItemClickListener { _, _, position, _ ->
            val p = province
            val c = city
            when {
                p == null -> pickProvince(provinces[position])
                c == null -> pickCity(p.cities!![position])
                else -> listener?.invoke(p, c, c.counties!![position], null)
            }
        }
        showProvinces()
    }

    fun setOnAddressSelectedListener(listener: (province: Province?, city: City?, county: County?, street: Street?) -> Unit) {
        this.listener = listener
    }

    private fun showProvinces() {
        province = null
        city = null
        show(provinces.map { it.name })
    }

    private fun pickProvince(p: Province) {
        province = p
        if (p.cities.isNullOrEmpty()) listener?.invoke(p, null, null, null) else show(p.cities.map { it.name })
    }

    private fun pickCity(c: City) {
        city = c
        if (c.counties.isNullOrEmpty()) listener?.invoke(province, c, null, null) else show(c.counties.map { it.name })
    }

    private fun show(names: List<String>) {
        // For example, after a province and a city are picked the path reads "Province / City";
        // with nothing picked a placeholder is shown.
        tvPath.text = listOfNotNull(province?.name, city?.name).joinToString(" / ").ifEmpty { "请选择" }
        val picked = listOfNotNull(province, city).size
        // With the ordinal as the bar, PROVINCE enables confirm after one pick and CITY after two.
        // COUNTY would need three picks, which this method never sees, so at that level confirm
        // stays disabled and a county tap ends the selection.
        btnConfirm.isEnabled = picked > level.ordinal
        listView.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, names)
    }
}
