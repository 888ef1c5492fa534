package com.mitabex.epub;

import task.BackgroundTask;
import util.EpubUtils;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * TapRunnable 에서 전달받은 url 문서의 프래그먼트를 백그라운드에서 읽어오는 태스크.
 */
class FragmentFetchTask extends BackgroundTask<String> {

    /** 태스크를 생성한 탭 처리 객체 */
    final TapRunnable tapRunnable;

    /** 내려받을 대상 url */
    final String url;

    FragmentFetchTask(TapRunnable tapRunnable, String url) {
        this.tapRunnable = tapRunnable;
        this.url = url;
    }

    /**
     * url 문서에서 # 뒤의 id 를 가진 요소를 찾아 문자열로 반환한다.
     */
    protected String runInBackground(Void... params) {

        InputStream node = null;
        try {

            node = new URL(this.url).openStream();

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            // the note keeps its prefixed attributes (epub:type) when it is written out alone
            docFactory.setNamespaceAware(true);
            try {
                // External entities are switched off where the parser supports it. An unsupported
                // feature is ignored and parsing continues.
                docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception e) { }
            Document doc = docFactory.newDocumentBuilder().parse(node);

            node.close();

            // 앵커가 없으면 가져올 프래그먼트가 없다.
            if (this.url.lastIndexOf("#") + 1 <= 0) return null;

            // The id is the text after the last '#', so "note.xhtml#n1" looks up "n1". A URL
            // without '#' has already returned null, but only after the whole document was parsed.
            // no DTD declares the ids, so getElementById can't find them: look the attribute up
            Element fragElement = (Element) XPathFactory.newInstance().newXPath().evaluate(
                    "//*[@id='" + url.substring(url.lastIndexOf("#") + 1) + "']", doc, XPathConstants.NODE);
            if (fragElement == null) return null;

            // The element is serialized as indented UTF-8 markup.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty("encoding", "utf-8");
            transformer.setOutputProperty("indent", "yes");

            StreamResult out = new StreamResult(new StringWriter());
            transformer.transform(new DOMSource(fragElement), out);
            String html = out.getWriter().toString();

            return html;
        }
        catch (Exception e) {
            // Any failure, from opening the URL to serializing, returns null, and onTaskFinished
            // then calls nothing.
            return null;
        }
        finally {
            if(node != null) try { node.close(); } catch(Exception e) { }
        }
    }

    /**
     * 읽어온 프래그먼트를 리스너에 전달한다.
     *
     * @param html
     *            프래그먼트 html 문자열
     */
    protected void onTaskFinished(String html)
    {
        // Blank results are dropped. The listener gets the markup together with the URL and the
        // tapped rectangle.
        if ((this.tapRunnable.manager.listener != null) && EpubUtils.isBlank(html) == false) {
            this.tapRunnable.manager.listener.onSearchHit(this.tapRunnable.manager, html, this.url, this.tapRunnable.rect);
        }
    }
}
