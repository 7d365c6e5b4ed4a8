// Finds the article of the page and reports it to read mode (event 309):
// {url, title, content, hasNext}. go_next.js reuses window.readMode.
window.readMode = {
    // the element whose own paragraphs hold the most text
    article: function (doc) {
        var best = null, bestLength = 0, lengths = [], parents = [];
        var paragraphs = doc.getElementsByTagName("p");
        for (var i = 0; i < paragraphs.length; i++) {
            var parent = paragraphs[i].parentNode;
            var k = parents.indexOf(parent);
            if (k < 0) {
                k = parents.push(parent) - 1;
                lengths[k] = 0;
            }
            lengths[k] += paragraphs[i].textContent.length;
            if (lengths[k] > bestLength) {
                best = parent;
                bestLength = lengths[k];
            }
        }
        return best ? best.innerHTML : "";
    },
    // the link to the article's next page, or null
    nextLink: function (doc, base) {
        var links = doc.getElementsByTagName("a");
        for (var i = 0; i < links.length; i++) {
            var text = links[i].textContent.replace(/\s/g, "");
            if (links[i].rel === "next" || text === "下一页" || text.toLowerCase() === "next") {
                return new URL(links[i].getAttribute("href"), base).href;
            }
        }
        return null;
    },
    report: function (title, content) {
        window.greentea.onWebpageEvent(309, JSON.stringify({
            url: location.href, title: title, content: content, hasNext: window.readMode.next != null
        }));
    }
};
window.readMode.next = window.readMode.nextLink(document, location.href);
window.readMode.report(document.title, window.readMode.article(document));
