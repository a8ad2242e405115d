/*
 * Attaches TextWatchers to an EditText that keep its text a valid money amount: no leading dot,
 * only one dot, and at most two decimal places. The overloads that take a balance also put back
 * the text from before the edit whenever the value goes above that balance. The overloads that
 * take a Button also set its selected state from the amount. All corrections happen inside
 * onTextChanged by calling setText, which runs the same watcher again on the corrected text. Each
 * watcher instance keeps its own beforeText in the closure.
 */
package com.brasato.jinhuiaia.utils

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText

object MoneyInput {
    /**
     * This overload applies only the format rules, with no balance limit and no button.
     */
    fun setTextChangedListener(et_content: EditText) {
        et_content.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val money = s.toString()
                //第一位输入的是小数点 删除小数点
                if (money.startsWith(".")){
                    // Typing "." into an empty field leaves it empty rather than showing
                    // ".5"-style input.
                    et_content.setText("")
                }else{
                    if (money.contains(".")){
                        // The cursor position is saved before setText changes the text, and
                        // restored afterwards within the new length.
                        val selection = et_content.selectionStart
                        if (StringUtil.countStr(money,".",true)>1){
                            // Removes the range just inserted (start to start + count). For
                            // example, typing "." at the end of "1.2" gives start 3 and count 1,
                            // so the text goes back to "1.2".
                            et_content.setText(money.removeRange(start, start + count))
                        }else{
                            val dot = money.split(".")
                            if (dot.size==2){
                                // A third decimal digit makes the part after the dot three
                                // characters long, and the last character of the whole text is
                                // dropped. For example, "5.123" becomes "5.12".
                                if (dot[1].length==3){//最多只能输入两位小数
                                    et_content.setText(money.substring(0,money.length-1))
                                }
                            }
                        }
                        val length = et_content.length()
                        // A saved cursor at or past the end is clamped to the new length. For
                        // example, saved 5 on a text that shrank to 4 characters gives 4.
                        et_content.setSelection(if (selection>length-1) length else selection)
                    }
                }
            }
        })
    }

    /**
     * Same format rules as above, plus an upper limit of balance.
     */
    fun setTextChangedListener(et_content: EditText, balance:Double) {
        var beforeText = ""
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Records the text before each edit so that onTextChanged can put it back when the
                // amount goes over the limit.
                beforeText = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val money = s.toString()
                //第一位输入的是小数点 删除小数点
                if (money.startsWith(".")){
                    et_content.setText("")
                }else{
                    if (money.contains(".")){
                        val selection = et_content.selectionStart
                        if (StringUtil.countStr(money,".",true)>1){
                            // Unlike the first overload, this drops the last character of the text
                            // rather than the range that was just inserted.
                            et_content.setText(money.subSequence(0,money.length-1))
                        }else{
                            val dot = money.split(".")
                            if (dot.size==2){
                                if (dot[1].length==3){//最多只能输入两位小数
                                    et_content.setText(money.substring(0,money.length-1))
                                }
                            }
                        }
                        val length = et_content.length()
                        et_content.setSelection(if (selection>length-1) length else selection)
                    }
                }
                val format = et_content.text.toString().trim()
                // With balance 100.0, typing "5" after "100" gives "1005", so "100" is restored
                // and the cursor moves to the end.
                if (!TextUtils.isEmpty(format) && format.toDouble() > balance) {//大于余额 设置上一个值
                    et_content.setText(beforeText)
                    et_content.setSelection(et_content.length())
                }
            }
        })
    }


    fun setTextChangedListener(et_content: EditText, btn_ok: Button,balance:Double) {
        var beforeText = ""
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                beforeText = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val money = s.toString()
                //第一位输入的是小数点 删除小数点
                if (money.startsWith(".")){
                    et_content.setText("")
                }else{
                    if (money.contains(".")){
                        val selection = et_content.selectionStart
                        if (StringUtil.countStr(money,".",true)>1){
                            et_content.setText(money.subSequence(0,money.length-1))
                        }else{
                            val dot = money.split(".")
                            if (dot.size==2){
                                if (dot[1].length==3){//最多只能输入两位小数
                                    et_content.setText(money.substring(0,money.length-1))
                                }
                            }
                        }
                        val length = et_content.length()
                        et_content.setSelection(if (selection>length-1) length else selection)
                    }
                }
                val format = et_content.text.toString().trim()
                if (!TextUtils.isEmpty(format) && format.toDouble() > balance) {//大于余额 设置上一个值
                    et_content.setText(beforeText)
                    et_content.setSelection(et_content.length())
                }
                val content = et_content.text.toString().trim()
                // The button is selected only when the amount is strictly above 1. For example,
                // "1" leaves it unselected and "1.01" selects it.
                btn_ok.isSelected = !TextUtils.isEmpty(content) && content.toDouble() > 1
            }
        })
    }


    /**
     * Identical to the overload above except for the button threshold.
     */
    fun setTextChangedListener2(et_content: EditText, btn_ok: Button,balance:Double) {
        var beforeText = ""
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                beforeText = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val money = s.toString()
                //第一位输入的是小数点 删除小数点
                if (money.startsWith(".")){
                    et_content.setText("")
                }else{
                    if (money.contains(".")){
                        val selection = et_content.selectionStart
                        if (StringUtil.countStr(money,".",true)>1){
                            et_content.setText(money.subSequence(0,money.length-1))
                        }else{
                            val dot = money.split(".")
                            if (dot.size==2){
                                if (dot[1].length==3){//最多只能输入两位小数
                                    et_content.setText(money.substring(0,money.length-1))
                                }
                            }
                        }
                        val length = et_content.length()
                        et_content.setSelection(if (selection>length-1) length else selection)
                    }
                }
                val format = et_content.text.toString().trim()
                if (!TextUtils.isEmpty(format) && format.toDouble() > balance) {//大于余额 设置上一个值
                    et_content.setText(beforeText)
                    et_content.setSelection(et_content.length())
                }
                val content = et_content.text.toString().trim()
                // The threshold here includes 1, so "1" already selects the button.
                btn_ok.isSelected = !TextUtils.isEmpty(content) && content.toDouble() >= 1
            }
        })
    }
}
