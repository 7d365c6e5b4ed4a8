// Adds the next part below the parts already shown.
(function () {
    var loading = document.getElementById("readmode_loading");
    if (loading) {
        loading.parentNode.removeChild(loading);
    }
    document.getElementById("content").insertAdjacentHTML("beforeend", __content__);
})();
