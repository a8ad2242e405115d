/*
 * Binds a two-level list of goods for pick-up: group headers show a money allowance beside the
 * total already chosen, and child rows show a goods item with its price, validity, quantity
 * stepper and check toggle. Child handlers change the Goods objects held in mDataList.
 * setMoneyData then sums each checked item's quantity times its sale price into the group's
 * chooseMoney. When that sum passes the group's money, the handler shows a toast and may undo the
 * step. Quantities move in steps of mid_sized_package. A typed quantity is rounded up to the next
 * whole step once the soft keyboard hides.
 */
package com.brasato.jinhuiaia.view.pinnedheader;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.brasato.jinhuiaia.R;
import com.brasato.jinhuiaia.base.BasicActivity;
import com.brasato.jinhuiaia.cache.AppCache;
import com.brasato.jinhuiaia.entity.ActivityData;
import com.brasato.jinhuiaia.entity.Data;
import com.brasato.jinhuiaia.entity.Goods;
import com.brasato.jinhuiaia.utils.Dp2PxUtil;
import com.brasato.jinhuiaia.utils.SoftKeyBoardListener;
import com.brasato.jinhuiaia.utils.StringUtil;
import com.brasato.jinhuiaia.utils.TimeUtil;
import com.brasato.jinhuiaia.utils.glide.GlideUtils;
import com.brasato.jinhuiaia.view.pinnedheader.expand.ExpandGroupItemEntity;
import com.brasato.jinhuiaia.view.pinnedheader.expand.RecyclerExpandBaseAdapter;

/**
 * Group List Adapter
 */

public class PatrolGroupAdapter extends RecyclerExpandBaseAdapter<ActivityData, Goods, RecyclerView.ViewHolder> {

    /**
     * 提示语
     */
    private String mDesc = "可选药品金额上限不足！";
    /**
     * Used only to register the soft-keyboard listener in onKeyBoardListener.
     */
    private BasicActivity mActivity;

    public PatrolGroupAdapter(BasicActivity activity) {
        mActivity = activity;
    }

    /**
     * 切换展开状态
     */
    public void switchExpand(int flatPosition) {
        // mIndexMap turns a flat adapter position into the group index used by mDataList, so any
        // row position inside a group toggles that group.
        int index = mIndexMap.get(flatPosition).getGroupIndex();
        ExpandGroupItemEntity<ActivityData, Goods> item = mDataList.get(index);
        item.setExpand(!item.isExpand());
        notifyDataSetChanged();
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int itemType) {
        if (itemType == 0) {
            // 创建标题项
            RecyclerView.ViewHolder vh = new TitleItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false));
            // Set once per created holder, but onBindViewHolder tags the view with its current
            // group. After recycling, the click therefore toggles whichever group the row now
            // shows.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExpandGroupItemEntity item = ((ExpandGroupItemEntity) view.getTag());
                    item.setExpand(!item.isExpand());
                    notifyDataSetChanged();
                }
            });
            return vh;
        } else {
            // 创建子项
            return new SubItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_item, parent, false));
        }
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreatePinnedViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // The cast holds only if the created holder is the header type, which onCreateViewHolder
        // makes for itemType 0. The pinned copy always shows the right-pointing arrow.
        TitleItemHolder superHolder = (TitleItemHolder) super.onCreatePinnedViewHolder(parent, viewType);
        superHolder.ivArrow.setImageResource(R.mipmap.ico_more_right);
        return superHolder;
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        // Type 0 is a group header; any other type is a child row whose group and child indices
        // both come from mIndexMap.
        if (itemType == 0) {
            int index = mIndexMap.get(position).getGroupIndex();
            TitleItemHolder titleHolder = (TitleItemHolder) holder;
            titleHolder.itemView.setTag(mDataList.get(index));
            titleHolder.tvTitle.setText(mDataList.get(index).getParent().getGivename());
            titleHolder.tvDesc.setText(mDataList.get(index).getParent().getDes());
            //试用限额
            setMoneyData(mDataList.get(index).getParent());
            titleHolder.tvTotalMoney.setText("¥" + StringUtil.INSTANCE.doubleto2(mDataList.get(index).getParent().getMoney()));
            titleHolder.tvChooseMoney.setText("¥" + StringUtil.INSTANCE.doubleto2(mDataList.get(index).getParent().getChooseMoney()));
            titleHolder.ivArrow.setImageResource(mDataList.get(index).isExpand() ? R.mipmap.ico_more_down : R.mipmap.ico_more_right);
        } else {
            SubItemHolder subHolder = (SubItemHolder) holder;
            int index = mIndexMap.get(position).getGroupIndex();
            int childIndex = mIndexMap.get(position).getChildIndex();
            Goods goods = mDataList.get(index).getChildList().get(childIndex);
            // Reset on each bind because holders are reused between rows; nothing in this adapter
            // shows these views again.
            subHolder.ivSticher.setVisibility(View.INVISIBLE);
            subHolder.clDelete.setVisibility(View.INVISIBLE);
            //图片
            GlideUtils.getInstance().loadImage(subHolder.ivImage, GlideUtils.replaceUrl(goods.getUrl()), AppCache.Companion.getNormal(), subHolder.ivImage.getContext());
            //促销标签
            if (goods.getIcon() != null && goods.getIcon().size() > 0) {
                subHolder.ivPromotion.setVisibility(View.VISIBLE);
                GlideUtils.getInstance().loadImage(subHolder.ivPromotion, GlideUtils.replaceUrl(goods.getIcon().get(0)), AppCache.Companion.getNormal(), subHolder.ivPromotion.getContext());
            } else {
                subHolder.ivPromotion.setVisibility(View.GONE);
            }
            //默认小单位购买
            if (TextUtils.isEmpty(goods.getGoods_number())) {
                // Writes into the model during binding. An empty quantity becomes one package,
                // e.g. package "10" gives quantity "10", so later parsing in setMoneyData and the
                // stepper finds a number.
                goods.setGoods_number(goods.getMid_sized_package());
            }
            //is_yb 图标
            if (TextUtils.isEmpty(goods.is_yb_icon())) {
                subHolder.ivModel.setVisibility(View.INVISIBLE);
            } else {
                subHolder.ivModel.setVisibility(View.VISIBLE);
                GlideUtils.getInstance().loadImage(subHolder.ivModel, GlideUtils.replaceUrl(goods.is_yb_icon()), AppCache.Companion.getNormal(), subHolder.ivModel.getContext());
            }
            subHolder.etNum.setEnabled(false);
            subHolder.etNum.setFocusable(false);
            subHolder.tvName.setText(goods.getProduct_name());
            subHolder.tvSpec.setText(goods.getNorm());
            String money = goods.getSale_price();
            // The price is split around the dot for mixed font sizes. For example, "12.5" draws
            // "¥" at 10dp, "12." at 14dp and "5" at 10dp. "12" gains ".00", and an empty price
            // becomes "0.00", so moneys[1] always exists.
            if (TextUtils.isEmpty(money)) {
                money = "0.00";
            }
            if (!money.contains(".")) {
                money += ".00";
            }
            String[] moneys = money.split("\\.");
            SpanUtils.with(subHolder.tvMoney).append("¥").setFontSize(Dp2PxUtil.dip2px(subHolder.tvMoney.getContext(), 10), false)
                    .append(moneys[0] + ".").setFontSize(Dp2PxUtil.dip2px(subHolder.tvMoney.getContext(), 14), false)
                    .append(moneys[1]).setFontSize(Dp2PxUtil.dip2px(subHolder.tvMoney.getContext(), 10), false).create();
            subHolder.tvProfit.setText("利润率：" + goods.getProfit());
            subHolder.etNum.setText(goods.getGoods_number());
            subHolder.ivSelect.setSelected(goods.isCheck());
            // The date is parsed with the yyyy-MM-dd pattern. When judgeTimeNow returns true, the
            // text is drawn in the hint colour; otherwise it is plain.
            if (!TimeUtil.INSTANCE.judgeTimeNow(TimeUtils.string2Millis(goods.getValidity(), "yyyy-MM-dd"))) {
                subHolder.tvTime.setText("有效期：" + goods.getValidity());
            } else {
                SpanUtils.with(subHolder.tvTime).append("有效期：" + goods.getValidity()).setForegroundColor(subHolder.tvTime.getResources().getColor(R.color.hint))
                        .create();
            }
            subHolder.tvCompany.setText(goods.getFactory());
            subHolder.ivNoGoods.setVisibility(View.GONE);

            //选择
            subHolder.clSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the check and totals the group. If the total now passes the limit,
                    // it toasts, toggles the check back and totals again, so the check is refused.
                    resetState(index, childIndex);
                    ActivityData data = mDataList.get(index).getParent();
                    setMoneyData(data);
                    if (data.getChooseMoney() > data.getMoney()) {
                        ToastUtils.showShort(mDesc);
                        resetState(index, childIndex);
                        setMoneyData(data);
                    }
                }
            });
            subHolder.tvSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Lowering a quantity cannot raise the total, so this branch only toasts and
                    // refreshes and undoes nothing.
                    subNum(index, childIndex);
                    ActivityData data = mDataList.get(index).getParent();
                    setMoneyData(data);
                    notifyDataSetChanged();
                    if (data.getChooseMoney() > data.getMoney()) {
                        ToastUtils.showShort(mDesc);
                        notifyDataSetChanged();
                        setMoneyData(data);
                    }
                }
            });
            subHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only checked goods count toward chooseMoney, so raising an unchecked item
                    // never trips the limit.
                    addNum(index, childIndex);
                    ActivityData data = mDataList.get(index).getParent();
                    notifyDataSetChanged();
                    setMoneyData(data);
                    if (data.getChooseMoney() > data.getMoney()) {
                        ToastUtils.showShort(mDesc);
                        // Undoes the step just added. For example, with package 5, quantity 10
                        // goes to 15 and then back to 10 when the total passes the money.
                        subNum(index, childIndex);
                        notifyDataSetChanged();
                        setMoneyData(data);
                    }
                }
            });
            subHolder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        // Each time the field gains focus, a keyboard listener is registered that
                        // is bound to this row's indices and holder.
                        onKeyBoardListener(index, childIndex, subHolder);
                    }
                }
            });
        }
    }

    @Override
    public void onBindPinnedViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindPinnedViewHolder(holder, position);
        TitleItemHolder headHolder = (TitleItemHolder) holder;
        headHolder.ivArrow.setImageResource(R.mipmap.ico_more_right);
    }

    static class TitleItemHolder extends RecyclerView.ViewHolder {
        AppCompatImageView ivArrow;
        AppCompatTextView tvTotalMoney;
        AppCompatTextView tvChooseMoney;
        AppCompatTextView tvTitle, tvDesc;

        TitleItemHolder(View itemView) {
            super(itemView);
            ivArrow = itemView.findViewById(R.id.ivArrow);
            tvTotalMoney = itemView.findViewById(R.id.tvTotalMoney);
            tvChooseMoney = itemView.findViewById(R.id.tvChooseMoney);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDesc = itemView.findViewById(R.id.tvDesc);
        }
    }

    static class SubItemHolder extends RecyclerView.ViewHolder {
        AppCompatImageView ivSelect, ivImage, ivSticher, ivNoGoods, ivPromotion, ivModel;
        ConstraintLayout clDelete, clSelect;
        AppCompatTextView tvName, tvSpec, tvCompany, tvTime, tvMoney, tvProfit, tvSub, tvAdd;
        AppCompatEditText etNum;

        SubItemHolder(View itemView) {
            super(itemView);
            ivSelect = itemView.findViewById(R.id.ivSelect);
            ivImage = itemView.findViewById(R.id.ivImage);
            ivSticher = itemView.findViewById(R.id.ivSticher);
            ivNoGoods = itemView.findViewById(R.id.ivNoGoods);
            ivPromotion = itemView.findViewById(R.id.ivPromotion);
            ivModel = itemView.findViewById(R.id.ivModel);
            clDelete = itemView.findViewById(R.id.clDelete);
            clSelect = itemView.findViewById(R.id.clSelect);
            tvName = itemView.findViewById(R.id.tvName);
            tvSpec = itemView.findViewById(R.id.tvSpec);
            tvCompany = itemView.findViewById(R.id.tvCompany);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvMoney = itemView.findViewById(R.id.tvMoney);
            tvProfit = itemView.findViewById(R.id.tvProfit);
            tvSub = itemView.findViewById(R.id.tvSub);
            tvAdd = itemView.findViewById(R.id.tvAdd);
            etNum = itemView.findViewById(R.id.etNum);
        }
    }

    /**
     * 设置限额信息
     */
    private void setMoneyData(Data<Goods> item) {
        // Rebuilds the total from zero each time rather than adjusting it. For example, checked
        // items of 3 at "2.50" and 10 at "" sum to 7.5. A checked item with an empty or
        // non-numeric quantity makes Double.parseDouble throw NumberFormatException.
        if (item == null)
            return;
        item.setChooseMoney(0);
        for (Goods goods : item.getList()) {
            if (goods.isCheck()) {
                double chooseMoney = Double.parseDouble(goods.getGoods_number()) * (TextUtils.isEmpty(goods.getSale_price()) ? 0 : Double.parseDouble(goods.getSale_price()));
                item.setChooseMoney(item.getChooseMoney() + chooseMoney);
            }
        }
    }

    /**
     * 重置选中状态
     */
    private void resetState(int index, int childIndex) {
        // Only flips the flag and rebinds; callers must call setMoneyData themselves to refresh
        // the total.
        Goods goods = mDataList.get(index).getChildList().get(childIndex);
        goods.setCheck(!goods.isCheck());
        notifyDataSetChanged();
    }

    /**
     * 增加购买数量
     */
    private void addNum(int index, int childIndex) {
        Goods goods = mDataList.get(index).getChildList().get(childIndex);
        // A missing package size counts as 1. A missing quantity starts at one package before the
        // step is added, so an empty quantity with package 5 ends at 10.
        if (TextUtils.isEmpty(goods.getMid_sized_package())) {
            goods.setMid_sized_package("1");
        }
        if (TextUtils.isEmpty(goods.getGoods_number())) {
            goods.setGoods_number(goods.getMid_sized_package());
        }
        goods.setGoods_number("" + ((Long.parseLong(goods.getGoods_number()) + Long.parseLong(goods.getMid_sized_package()))));
        // Stock is parsed with Long.parseLong, so an empty or non-numeric saleable_qty throws. For
        // example, package 5, quantity 20 and stock 22 give 25, which is over stock, so subNum
        // returns it to 20.
        if (Long.parseLong(goods.getGoods_number()) > Long.parseLong(goods.getSaleable_qty())) {
            ToastUtils.showShort("已经超出了当前库存量！");
            subNum(index, childIndex);
        }
    }

    /**
     * 减少购买数量
     */
    private void subNum(int index, int childIndex) {
        // Uses the same defaults as addNum, so an empty quantity with package 5 first becomes 5
        // and then drops to 0 before the check below.
        Goods goods = mDataList.get(index).getChildList().get(childIndex);
        if (TextUtils.isEmpty(goods.getMid_sized_package())) {
            goods.setMid_sized_package("1");
        }
        if (TextUtils.isEmpty(goods.getGoods_number())) {
            goods.setGoods_number(goods.getMid_sized_package());
        }
        goods.setGoods_number("" + ((Long.parseLong(goods.getGoods_number()) - Long.parseLong(goods.getMid_sized_package()))));
        // Below one package, the step is undone by adding the package back. For example, with
        // package 5, 5 goes to 0 and then back to 5.
        if (Long.parseLong(goods.getGoods_number()) < Long.parseLong(goods.getMid_sized_package())) {
            ToastUtils.showShort("当前商品最低购买量为" + goods.getMid_sized_package() + "!");
            goods.setGoods_number("" + ((Long.parseLong(goods.getGoods_number()) + Long.parseLong(goods.getMid_sized_package()))));
        }
    }

    /**
     * 监听键盘是否收起
     */
    private void onKeyBoardListener(int index, int childIndex, SubItemHolder subHolder) {
        SoftKeyBoardListener.Companion.setListener(mActivity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //键盘弹起
            }

            @Override
            public void keyBoardHide(int height) {
                //键盘收起
                Goods goods = mDataList.get(index).getChildList().get(childIndex);

                if (!TextUtils.isEmpty(subHolder.etNum.getText())) {
                    // Long.parseLong throws on text that is not a whole number, and so does
                    // parsing an empty or non-numeric package size here.
                    long goodsNum = Long.parseLong(subHolder.etNum.getText() + "");
                    long mid_sized_package = Long.parseLong(goods.getMid_sized_package());
                    // A size of zero or less is treated as 1 only for the remainder and quotient,
                    // which keeps the modulo and division from failing on zero.
                    if (mid_sized_package <= 0) {
                        mid_sized_package = 1;
                    }
                    long more = goodsNum % mid_sized_package;
                    long times = goodsNum / mid_sized_package;
                    // A zero or negative entry falls back to one package.
                    if (goodsNum <= 0) {
                        goodsNum = Long.parseLong(goods.getMid_sized_package());
                        subHolder.etNum.setText(goods.getMid_sized_package());
                    }
                    // 向上取整到包装数的整数倍
                    if (more > 0) {
                        // For example, package 6 and an entry of 14 give a remainder of 2 and a
                        // quotient of 2, so the field becomes 18.
                        goodsNum = (times + 1) * Long.parseLong(goods.getMid_sized_package());
                        subHolder.etNum.setText(goodsNum + "");
                        subHolder.etNum.setSelection(subHolder.etNum.getText().length());
                    }
                    // Rewrites the text when its digits differ from the number, e.g. "007" becomes
                    // "7".
                    if (!TextUtils.equals("" + goodsNum, subHolder.etNum.getText())) {
                        subHolder.etNum.setText(goodsNum + "");
                    }
                } else {
                    // An empty field is refilled with one package.
                    subHolder.etNum.setText(goods.getMid_sized_package());
                }
                if (!TextUtils.isEmpty(subHolder.etNum.getText())) {
                    subHolder.etNum.setSelection(subHolder.etNum.getText().length());
                    // Only here does a typed value reach the model. The parse and print drop
                    // leading zeros before the list is rebound.
                    goods.setGoods_number(Long.parseLong(subHolder.etNum.getText() + "") + "");
                    notifyDataSetChanged();
                }
            }
        });
    }
}
