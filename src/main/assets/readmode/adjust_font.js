// Font size level 0 to 3.
document.body.style.fontSize = (16 + 2 * __fontSizeLevel__) + "px";
