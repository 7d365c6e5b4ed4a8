// Tells read mode (event 319) when the page's document is ready.
(function () {
    function ready() {
        window.greentea.onWebpageEvent(319, "");
    }
    if (document.readyState === "loading") {
        document.addEventListener("DOMContentLoaded", ready);
    } else {
        ready();
    }
})();
