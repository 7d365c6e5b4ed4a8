// Shows the loading line under the read mode page and, once the reader reaches the bottom,
// asks for the next part (prompt "onReachingBottom").
(function () {
    var loading = document.getElementById("readmode_loading");
    if (!loading) {
        loading = document.createElement("p");
        loading.id = "readmode_loading";
        loading.textContent = "__gtb_readmode_loading_text__";
        document.body.appendChild(loading);
    }
    function onScroll() {
        if (window.innerHeight + window.pageYOffset >= document.body.scrollHeight - 2) {
            window.removeEventListener("scroll", onScroll);
            prompt("onReachingBottom");
        }
    }
    window.addEventListener("scroll", onScroll);
    onScroll();
})();
