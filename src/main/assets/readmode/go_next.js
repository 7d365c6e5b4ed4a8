// Fetches the article's next page (found by readmode.js) and reports its text to read mode.
(function () {
    var readMode = window.readMode;
    if (!readMode || !readMode.next) {
        return;
    }
    var url = readMode.next;
    var request = new XMLHttpRequest();
    request.open("GET", url);
    request.onload = function () {
        var doc = new DOMParser().parseFromString(request.responseText, "text/html");
        readMode.next = readMode.nextLink(doc, url);
        readMode.report(doc.title, readMode.article(doc));
    };
    request.send();
})();
