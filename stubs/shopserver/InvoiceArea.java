// Shop server stand-in: an order's invoice, sending it by e-mail, and the invoice PDF, which it builds itself.
package shopserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class InvoiceArea extends Area {

    InvoiceArea(Store store) {
        super(store);
        user("v1/Member/person/order-invoice-des", (r, u) -> {
            Store.Order o = LogisticsArea.orderOf(store, u, r.param("order_id"));
            return o == null ? Reply.fail("订单不存在") : Reply.ok(invoice(o, u, r.base));
        });
        // the legacy system's copy of the same, for its orders and its token
        open("Goods/order_invoice_des", r -> {
            Store.Account u = store.accountByLegacyToken(r.param("token"));
            if (u == null) return Reply.needLogin();
            Store.LegacyOrder o = LegacyArea.orderOf(store, u, r.param("order_id"));
            return o == null ? Reply.fail("订单不存在") : Reply.ok(invoice(o, u, r.base));
        });
        user("Goods/SendEmail", (r, u) -> {
            String mail = r.param("email");
            if (!mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return Reply.fail("邮箱地址格式有误");
            Store.Order o = LogisticsArea.orderOf(store, u, r.param("order_id"));
            Store.LegacyOrder old = o == null ? LegacyArea.orderOf(store, u, r.param("order_id")) : null;
            if (o == null && old == null) return Reply.fail("订单不存在");
            if (o != null ? !issued(o) : !issued(old)) return Reply.fail("未开票，请联系客服开票");
            if (o != null) o.invoice_mail = mail;
            else old.invoice_mail = mail;
            return Reply.ok("发送成功", "");
        });
        // Goods/invoice_pdf/<invoice number>.pdf
        open("Goods/invoice_pdf/*", r -> {
            String number = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".pdf", "");
            for (Store.Order o : store.orders) {
                if (issued(o) && number(o).equals(number)) return Reply.pdf(pdf(number, o.sn, o.total));
            }
            for (Store.LegacyOrder o : store.legacyOrders) {
                if (issued(o) && number(o).equals(number)) return Reply.pdf(pdf(number, o.order_sn, o.order_amount));
            }
            return Reply.fail("404", "发票不存在", "");
        });
    }

    /** Invoiced orders get their invoice once sent: v1 status 4 (sent) or 5 (done); legacy shipping 1 or 2. */
    static boolean issued(Store.Order o) {
        return !o.invoice_type.isEmpty() && (o.status.equals("4") || o.status.equals("5"));
    }

    static boolean issued(Store.LegacyOrder o) {
        return !o.inv_type.isEmpty() && !o.shipping_status.equals("0");
    }

    static String number(Store.Order o) {
        return "1" + String.format("%07d", Math.abs(o.id.hashCode()) % 10000000);
    }

    static String number(Store.LegacyOrder o) {
        return "2" + String.format("%07d", Math.abs(o.order_id.hashCode()) % 10000000);
    }

    /** entity OrderInvoiceDetail of a v1 order; its invoice_type "1" is a plain invoice (inv_type 0), else VAT (1). */
    private static Map<String, Object> invoice(Store.Order o, Store.Account u, String base) {
        StringBuilder content = new StringBuilder();
        for (Store.OrderLine l : o.lines) content.append(content.length() == 0 ? "" : "；").append(l.name).append(" x").append(l.number);
        return invoice(o.sn, o.created, content.toString(), o.invoice_type.equals("1") ? 0 : 1, u.main_name,
                o.invoice_mail, issued(o) ? number(o) : null, o.total, base);
    }

    private static Map<String, Object> invoice(Store.LegacyOrder o, Store.Account u, String base) {
        StringBuilder content = new StringBuilder();
        for (Store.LegacyGoods g : o.goods) content.append(content.length() == 0 ? "" : "；").append(g.goods_name).append(" x").append(g.goods_number);
        return invoice(o.order_sn, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(o.add_time * 1000),
                content.toString(), o.inv_type.equals("1") ? 0 : 1, o.inv_payee.isEmpty() ? u.main_name : o.inv_payee,
                o.invoice_mail, issued(o) ? number(o) : null, o.order_amount, base);
    }

    private static Map<String, Object> invoice(String sn, String created, String content, int type, String company,
                                               String mail, String number, String amount, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_sn", sn);
        m.put("created_at", created);
        m.put("content", content);
        m.put("inv_type", type);
        m.put("category_type", 0);
        m.put("company_name", company);
        m.put("mail", mail);
        List<Map<String, Object>> list = new ArrayList<>();
        if (number != null) {
            // entity InvoiceList
            Map<String, Object> f = new LinkedHashMap<>();
            String url = base + "Goods/invoice_pdf/" + number + ".pdf?sn=" + sn;
            f.put("fp_id", number);
            f.put("fp_gfmc", company);
            f.put("fp_kpje", amount);
            f.put("fp_fphm", number);
            f.put("fp_url", url);
            f.put("fp_url_dwn", url);
            list.add(f);
        }
        m.put("fpdw_list", list);
        return m;
    }

    /** A one-page PDF (Helvetica, so ASCII text only) with the invoice number, the order and the amount. */
    static byte[] pdf(String number, String sn, String amount) {
        String text = "BT /F1 16 Tf 60 760 Td 24 TL (Invoice No. " + number + ") Tj T* (Order " + sn + ") Tj T* (Amount CNY "
                + amount + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
