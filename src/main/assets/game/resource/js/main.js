// Resources v1: the start of the game.
var game = window.game || (window.game = {});
game.resVersion = 1;
